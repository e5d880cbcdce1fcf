/*
 * A NestedScrollView that stretches its content to fill the viewport and never scrolls on its own
 * to bring a child into view.
 */
package com.zenderix.xinghe.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class FitNestedScrollView extends NestedScrollView {

	public FitNestedScrollView(Context context) {
		this(context, null);
	}

	public FitNestedScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FitNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
	    super(context, attrs, defStyleAttr);
		setFillViewport(true);
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// A zero delta cancels the scroll NestedScrollView would make for focus or child-rectangle
		// requests.
		return 0;
	}

}
