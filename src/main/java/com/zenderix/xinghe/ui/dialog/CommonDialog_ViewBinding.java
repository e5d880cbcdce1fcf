/*
 * Connects a CommonDialog's fields to views in its layout and routes clicks on the cancel and
 * confirm buttons to onViewClicked, then undoes all of it in unbind. Construction must happen
 * after the layout is in the window, because each lookup requires its view to exist. The two view
 * fields keep the clickable buttons so unbind can detach their listeners.
 */
package com.zenderix.xinghe.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.view.tui.TUITextView;

public class CommonDialog_ViewBinding implements Unbinder {
    private CommonDialog target;

    private View view2131296425;
    private View view2131296428;

    /**
     * Looks views up from the window's decor view, so the dialog's window must already hold the
     * content.
     */
    public CommonDialog_ViewBinding(CommonDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public CommonDialog_ViewBinding(final CommonDialog target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
        target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", TUITextView.class);
        view2131296425 = view;
        // The debouncing listener drops a click that arrives too soon after another, which keeps a
        // double tap from dismissing and notifying twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", TUITextView.class);
        view2131296428 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        CommonDialog target = this.target;
        // A second unbind throws rather than running on cleared fields; nulling target first marks
        // the binding spent.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvSubTitle = null;
        target.btnCancel = null;
        target.btnConfirm = null;
        target.ivImage = null;

        view2131296425.setOnClickListener(null);
        view2131296425 = null;
        view2131296428.setOnClickListener(null);
        view2131296428 = null;
    }
}
