/*
 * Stores background and top-icon settings for one TextView. The background is a StateListDrawable
 * of shapes rounded only at the bottom, wrapped in a RippleDrawable when a ripple colour is set,
 * and each update call builds new drawables from the current settings.
 */
package com.zenderix.xinghe.view.tui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

/**
 * 功能：在代码中为 TUI 控件生成背景（圆角、默认/按下颜色、水波纹）和复合图标。
 * 先链式设置，再调用 updateBackground() / updateDrawable() 生效。
 */
public class TUIHelper {

    private final TextView view;

    private float cornerBottomLeft;
    private float cornerBottomRight;
    /**
     * Null means unset: a null default colour gives a transparent shape, and a null pressed or
     * ripple colour leaves that layer out.
     */
    private Integer solidDefault;
    private Integer solidPressed;
    private Integer ripplePressed;
    private Drawable drawableTop;

    TUIHelper(TextView view) {
        this.view = view;
    }

    public TUIHelper bgCornerBottomLeft(int radius) {
        cornerBottomLeft = radius;
        return this;
    }

    public TUIHelper bgCornerBottomRight(int radius) {
        cornerBottomRight = radius;
        return this;
    }

    public TUIHelper bgSolidDefault(int color) {
        solidDefault = color;
        return this;
    }

    public TUIHelper bgSolidPressed(int color) {
        solidPressed = color;
        return this;
    }

    public TUIHelper bgRipplePressed(int color) {
        ripplePressed = color;
        return this;
    }

    public TUIHelper drawableTopDefault(Drawable drawable) {
        drawableTop = drawable;
        return this;
    }

    /**
     * Top corners always stay square; the bottom radii come from the setters and are used directly
     * as pixels.
     */
    private GradientDrawable shape(Integer color) {
        GradientDrawable drawable = new GradientDrawable();
        // top-left, top-right, bottom-right, bottom-left, each as an x/y pair
        drawable.setCornerRadii(new float[]{0, 0, 0, 0,
                cornerBottomRight, cornerBottomRight, cornerBottomLeft, cornerBottomLeft});
        drawable.setColor(color == null ? 0 : color);
        return drawable;
    }

    public void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        if (solidPressed != null) {
            // The pressed entry must be added before the empty state set, because a
            // StateListDrawable uses the first matching entry and the empty set matches every
            // state.
            states.addState(new int[]{android.R.attr.state_pressed}, shape(solidPressed));
        }
        states.addState(new int[]{}, shape(solidDefault));
        if (ripplePressed != null) {
            // The opaque white shape is the ripple's mask, which keeps the ripple inside the
            // rounded outline; the mask's colour itself is not drawn.
            view.setBackground(new RippleDrawable(ColorStateList.valueOf(ripplePressed), states, shape(0xFFFFFFFF)));
        } else {
            view.setBackground(states);
        }
    }

    public void updateDrawable() {
        Drawable[] drawables = view.getCompoundDrawables();
        // Only the top slot can change; left, right and bottom keep the view's current drawables,
        // and a null drawableTop keeps the current top.
        view.setCompoundDrawablesWithIntrinsicBounds(drawables[0],
                drawableTop != null ? drawableTop : drawables[1], drawables[2], drawables[3]);
    }
}
