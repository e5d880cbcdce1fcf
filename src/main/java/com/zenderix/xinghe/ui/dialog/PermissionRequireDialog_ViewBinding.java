/*
 * Connects PermissionRequireDialog's title, content and two button fields to its layout views and
 * sends clicks on both buttons to onViewClicked, which tells them apart by view id. unbind clears
 * the fields and detaches the listeners, and the two view fields are kept only so it can do that.
 */
package com.zenderix.xinghe.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenderix.xinghe.R;

public class PermissionRequireDialog_ViewBinding implements Unbinder {
    private PermissionRequireDialog target;

    private View view2131296432;
    private View view2131296433;

    /**
     * Uses the window's decor view, so binding must follow setting the content view.
     */
    public PermissionRequireDialog_ViewBinding(PermissionRequireDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public PermissionRequireDialog_ViewBinding(final PermissionRequireDialog target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_function_1, "field 'btnFunction1' and method 'onViewClicked'");
        target.btnFunction1 = Utils.castView(view, R.id.btn_function_1, "field 'btnFunction1'", TextView.class);
        view2131296432 = view;
        // Debounced, so a fast second tap is dropped instead of dismissing and notifying again.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_function_2, "field 'btnFunction2' and method 'onViewClicked'");
        target.btnFunction2 = Utils.castView(view, R.id.btn_function_2, "field 'btnFunction2'", TextView.class);
        view2131296433 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PermissionRequireDialog target = this.target;
        // Guards against a second unbind; the fields are nulled so the dialog no longer points to
        // the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvContent = null;
        target.btnFunction1 = null;
        target.btnFunction2 = null;

        view2131296432.setOnClickListener(null);
        view2131296432 = null;
        view2131296433.setOnClickListener(null);
        view2131296433 = null;
    }
}
