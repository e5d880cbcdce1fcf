/*
 * Binds LoadingDialog's image field to the required image view in its layout and clears it in
 * unbind, which throws if called a second time.
 */
package com.zenderix.xinghe.ui.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenderix.xinghe.R;

public class LoadingDialog_ViewBinding implements Unbinder {
    private LoadingDialog target;

    /**
     * Searches the window's decor view, so the content view must already be set.
     */
    public LoadingDialog_ViewBinding(LoadingDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoadingDialog_ViewBinding(LoadingDialog target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
        LoadingDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
    }
}
