/*
 * Dialog base with no title, a transparent dimmed window, and dismissal by back or outside touch.
 * onCreate inflates layoutId, binds views, then calls onContentViewSet.
 */
package com.zenderix.xinghe.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

public abstract class BaseDialog extends Dialog {

	private Context context;

	public BaseDialog(Context context) {
		super(context);

        // Must run before setContentView, which only happens later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Transparent so only the inflated layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 背景变暗

		setCanceledOnTouchOutside(true);
        setCancelable(true);
		this.context = context;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        ButterKnife.bind(this);
        onContentViewSet();
    }

    protected abstract int layoutId();

    protected abstract void onContentViewSet();
}
