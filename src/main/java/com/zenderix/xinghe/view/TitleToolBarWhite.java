/*
 * Variant of the title toolbar that reads the same TitleToolBar attributes and handles tinting,
 * the right button and the navigation click the same way. It differs in drawing its title in bold,
 * with a color taken from a color resource. Its right-button listener is of the
 * TitleToolBar.OnRightClickListener type, so one callback implementation can serve both bars.
 */
package com.zenderix.xinghe.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.utils.DensityUtil;
import com.zenderix.xinghe.utils.TintUtils;
import com.zenderix.xinghe.utils.Utils;
import com.zenderix.xinghe.utils.ViewUtils;

public class TitleToolBarWhite extends Toolbar {
    private TextView titleView;
    private int titleSize = DensityUtil.sp2px(18);
    private int titleColor = 0xff696969;
    private boolean init;
    /**
     * -2 means no tint; getColor falls back to it when the attribute is absent.
     */
    private int tintNavigation = -2;
    private int tintRight = -2;
    private Drawable rightDrawable = null;
    private TitleToolBar.OnRightClickListener onRightClickListener;
    private ImageButton rightButton;

    public TitleToolBarWhite(Context context) {
        this(context, null);
    }

    public TitleToolBarWhite(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public TitleToolBarWhite(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Attributes come from the TitleToolBar styleable, so both toolbars accept the same
            // XML attributes.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleToolBar);
            titleSize = array.getDimensionPixelSize(R.styleable.TitleToolBar_title_size, titleSize);
            titleColor = array.getColor(R.styleable.TitleToolBar_title_color, titleColor);
            tintNavigation = array.getColor(R.styleable.TitleToolBar_tint_navigation, tintNavigation);
            tintRight = array.getColor(R.styleable.TitleToolBar_tint_right, tintRight);
            setTitle(array.getString(R.styleable.TitleToolBar_title));
            rightDrawable = TintUtils.getTintDrawable(array, R.styleable.TitleToolBar_right_drawable);
            array.recycle();
        }
        init = true;
        // An icon set while init was false came through untinted, so the tint is applied here once
        // the color is known.
        if (-2 != tintNavigation && null != getNavigationIcon()) {
            setNavigationIcon(TintUtils.tint(getNavigationIcon(), tintNavigation));
        }

        setRightButton();
        setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no navigation icon the click does nothing, and if no Activity is found
                // nothing is finished.
                if (null != getNavigationIcon()) {
                    Activity act = ViewUtils.getActivity(TitleToolBarWhite.this);
                    if (null != act) {
                        act.finish();
                    }
                }
            }
        });
    }

    @Override
    public void setNavigationIcon(Drawable icon) {
        // Tinting applies only after construction and only when a tint is set, so every icon set
        // afterwards picks up the current tint.
        super.setNavigationIcon(-2 != tintNavigation && init ? TintUtils.tint(icon, tintNavigation) : icon);
    }

    public void setTintNavigation(int tintNavigation) {
        this.tintNavigation = tintNavigation;
        // Setting the current icon again runs it through the override so the new tint takes
        // effect.
        setNavigationIcon(getNavigationIcon());
    }

    /**
     * The title view never takes titleColor when it is created, so this setter is the only way
     * titleColor or the title_color attribute value reaches it.
     */
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        if (null != titleView) {
            titleView.setTextColor(titleColor);
        }
    }

    public void setTintRight(int tintRight) {
        this.tintRight = tintRight;
        setRightButton();
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        if (null == this.titleView) {
            this.titleView = new TextView(getContext());
            this.titleView.setSingleLine();
            this.titleView.setEllipsize(TextUtils.TruncateAt.END);
            this.titleView.getPaint().setTextSize(titleSize);
            // The initial color comes from a color resource resolved through the application
            // context.
            this.titleView.setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.color_v2_282828));
            addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        CharSequence temp = title;
        // A title over 10 characters keeps its first 10 plus "...": a 15-character title shows 10
        // characters and the ellipsis. Null or shorter text is set as is.
        if (null != title && title.length() > 10) {
            temp = title.toString().substring(0, 10) + "...";
        }
        // Fake bold is set on the paint at every call, so each title is drawn bold.
        titleView.getPaint().setFakeBoldText(true);
        this.titleView.setText(temp);
    }

    public void setRightButton() {
        if (null == rightDrawable) {
            return;
        }
        // The button is created and added once; later calls only replace its image, which is how
        // setTintRight recolors it.
        if (null == rightButton) {
            rightButton = new ImageButton(getContext(), null, R.attr.toolbarNavigationButtonStyle);
            rightButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onRightClickListener) {
                        onRightClickListener.onClick();
                    }
                }
            });
            addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.END));
        }
        // The tint is applied to the stored drawable on each call, not to the button's current
        // image.
        rightButton.setImageDrawable(-2 != tintRight ? TintUtils.tint(rightDrawable, tintRight) : rightDrawable);
    }

    public void setOnRightClickListener(TitleToolBar.OnRightClickListener onRightClickListener) {
        this.onRightClickListener = onRightClickListener;
    }

    public interface OnRightClickListener {
        void onClick();
    }
}
