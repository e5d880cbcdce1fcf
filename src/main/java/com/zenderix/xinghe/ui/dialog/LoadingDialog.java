/*
 * Shows a centred loading dialog that plays the frame animation held by its image view and cannot
 * be dismissed by touching outside.
 */
package com.zenderix.xinghe.ui.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.ImageView;

import butterknife.BindView;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.base.BaseDialog;

public class LoadingDialog extends BaseDialog {

    @BindView(R.id.image)
    ImageView image;

    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    protected void onContentViewSet() {
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        // The image's drawable must be an AnimationDrawable; any other drawable makes this cast
        // throw.
        AnimationDrawable animationDrawable = (AnimationDrawable) image.getDrawable();
        animationDrawable.start();
    }
}
