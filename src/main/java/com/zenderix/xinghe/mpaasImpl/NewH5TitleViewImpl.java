/*
 * Builds a title bar in code for H5 pages: a white frame at least 44 dp tall with a 44 dp back
 * image at the start and a single-line centred title. The container takes the frame from
 * getContentView, then sets it through setTitle, setTitleTxtColor and
 * openTranslucentStatusBarSupport. The back image and the status bar only act when the context is
 * an Activity; with any other context both do nothing.
 */
package com.zenderix.xinghe.mpaasImpl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.mobile.nebula.view.H5TitleView;
import com.zenderix.xinghe.R;

/**
 * The app's title bar for H5 pages: a back image (R.id.back) that goes back like the system key, and the
 * page title centred (R.id.tv_title).
 */
public class NewH5TitleViewImpl implements H5TitleView {
    private final Context context;
    private final FrameLayout contentView;
    private final TextView titleView;

    public NewH5TitleViewImpl(Context context) {
        this.context = context;
        // One dp in pixels, cast down to a whole number; every size below is a multiple of it, so
        // at density 3 the bar is at least 132 px tall.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        contentView = new FrameLayout(context);
        contentView.setBackgroundColor(Color.WHITE);
        contentView.setMinimumHeight(44 * dp);

        ImageView back = new ImageView(context);
        back.setId(R.id.back);
        back.setImageResource(R.drawable.img_back_black);
        back.setPadding(12 * dp, 12 * dp, 12 * dp, 12 * dp);
        back.setOnClickListener(v -> {
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        });
        contentView.addView(back, new FrameLayout.LayoutParams(44 * dp, 44 * dp, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setId(R.id.tv_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Equal 48 dp margins keep the text clear of the 44 dp back image and still leave it
        // centred across the whole bar.
        titleParams.leftMargin = titleParams.rightMargin = 48 * dp;
        contentView.addView(titleView, titleParams);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setTitleTxtColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Colours the status bar above the title; on a light colour its icons turn dark so they stay visible.
     */
    @Override
    public void openTranslucentStatusBarSupport(int color) {
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Brightness from weighted channels scaled by 1000: white gives 255, above 186, so the
        // icons turn dark, while mid grey 0x808080 gives 128 and keeps light icons. Any colour
        // that is not fully opaque counts as dark.
        boolean light = Color.alpha(color) == 255 && (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 > 186;
        // Only the light-status-bar bit changes; the other flags read from the decor view are
        // kept.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
