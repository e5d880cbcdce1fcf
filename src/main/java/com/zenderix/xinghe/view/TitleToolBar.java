/*
 * Toolbar with a centered, length-limited title TextView and an optional right-hand ImageButton,
 * both added as child views. It also takes optional tint colors for the navigation and right icons
 * from the TitleToolBar styleable attributes. The value -2 marks a tint as unset, and the init
 * flag keeps the overridden setNavigationIcon from tinting until the constructor has read the
 * attributes. Tapping the navigation icon finishes the hosting Activity when one is found.
 */
package com.zenderix.xinghe.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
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
import com.zenderix.xinghe.utils.ViewUtils;

public class TitleToolBar extends Toolbar {
    private OnRightClickListener onRightClickListener;
    private TextView title;
    private ImageButton rightButton;
    private int titleSize = DensityUtil.sp2px(18);
    private int titleColor = 0xff696969;
    private boolean init;
    /**
     * -2 means no tint; getColor falls back to it when the attribute is absent.
     */
    private int tintNavigation = -2;
    private int tintRight = -2;
    private Drawable rightDrawable = null;

    public TitleToolBar(Context context) {
        this(context, null);
    }

    public TitleToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public TitleToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Each value keeps its field default when its attribute is missing.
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
        // Does nothing unless right_drawable was given.
        setRightButton();

        setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no navigation icon the click does nothing, and if no Activity is found
                // nothing is finished.
                if (null != getNavigationIcon()) {
                    Activity act = ViewUtils.getActivity(TitleToolBar.this);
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

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        if (null != title) {
            title.setTextColor(titleColor);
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
        // The title view is created on the first call with the size and color current at that
        // moment, then reused; later setTitleColor calls update its color.
        if (null == this.title) {
            this.title = new TextView(getContext());
            this.title.setSingleLine();
            this.title.setEllipsize(TextUtils.TruncateAt.END);
            this.title.getPaint().setTextSize(titleSize);
            this.title.setTextColor(titleColor);
            this.title.setMaxLines(1);
            this.title.setMaxEms(10);
            addView(this.title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        CharSequence temp = title;
        // A title over 10 characters keeps its first 10 plus "...": a 12-character title shows 10
        // characters and the ellipsis. Null or shorter text is set as is.
        if (null != title && !title.equals("") && title.length() > 10) {
            temp = title.toString().substring(0, 10) + "...";
        }
        this.title.setText(temp);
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

    public void setOnRightClickListener(OnRightClickListener onRightClickListener) {
        this.onRightClickListener = onRightClickListener;
    }

    public interface OnRightClickListener {
        public void onClick();
    }
}
