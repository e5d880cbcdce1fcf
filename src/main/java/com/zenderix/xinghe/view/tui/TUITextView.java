/*
 * An AppCompatTextView that creates its TUIHelper in a field initializer, so every constructor
 * gets one bound to this view; getUiHelper hands out that same helper each time.
 */
package com.zenderix.xinghe.view.tui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 功能：背景和复合图标可在代码中生成的 TextView，见 getUiHelper()
 */
public class TUITextView extends AppCompatTextView {

    private final TUIHelper uiHelper = new TUIHelper(this);

    public TUITextView(Context context) {
        super(context);
    }

    public TUITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUITextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TUIHelper getUiHelper() {
        return uiHelper;
    }
}
