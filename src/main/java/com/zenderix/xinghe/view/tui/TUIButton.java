/*
 * An AppCompatButton subclass that adds no behaviour; its three constructors pass straight to the
 * parent, so inflation and style attributes work as for AppCompatButton.
 */
package com.zenderix.xinghe.view.tui;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * 功能：TUI 风格的按钮
 */
public class TUIButton extends AppCompatButton {

    public TUIButton(Context context) {
        super(context);
    }

    public TUIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
