/*
 * An AppCompatEditText subclass that adds no behaviour; its three constructors pass straight to
 * the parent, so inflation and style attributes work as for AppCompatEditText.
 */
package com.zenderix.xinghe.view.tui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 功能：TUI 风格的输入框
 */
public class TUIEditText extends AppCompatEditText {

    public TUIEditText(Context context) {
        super(context);
    }

    public TUIEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUIEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
