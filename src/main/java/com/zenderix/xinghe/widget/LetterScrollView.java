/*
 * A ScrollView subclass that overrides nothing; its three constructors pass straight to
 * ScrollView, so its scrolling and touch handling are ScrollView's own.
 */
package com.zenderix.xinghe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 功能：信件卡片的正文滚动区。竖向拖动由它滚动，横向拖动留给卡片甩出（见 LetterDetailStrategy 的触摸监听）。
 */
public class LetterScrollView extends ScrollView {

    public LetterScrollView(Context context) {
        super(context);
    }

    public LetterScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
