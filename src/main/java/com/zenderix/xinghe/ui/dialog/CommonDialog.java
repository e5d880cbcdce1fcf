/*
 * Shows a centred confirm dialog with an image, title, subtitle and one or two buttons, built
 * through a fluent Builder. Builder setters store values, build copies them into the dialog, and
 * onContentViewSet writes them to the bound views once the layout is set. Whether confirm text is
 * present decides the button layout. Either button dismisses the dialog first and then calls the
 * optional OnDialogClickListener.
 */
package com.zenderix.xinghe.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.base.BaseDialog;
import com.zenderix.xinghe.utils.DensityUtil;
import com.zenderix.xinghe.utils.EmptyUtils;
import com.zenderix.xinghe.view.tui.TUITextView;

public class CommonDialog extends BaseDialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_sub_title)
    TextView tvSubTitle;
    @BindView(R.id.btn_cancel)
    TUITextView btnCancel;
    @BindView(R.id.btn_confirm)
    TUITextView btnConfirm;

    private CharSequence title;
    private CharSequence subTitle;
    private CharSequence cancelText;
    private CharSequence confirmText;

    /**
     * Optional and replaceable after build through setOnDialogClickListener; with no listener a
     * click only dismisses.
     */
    private OnDialogClickListener onDialogClickListener;
    @BindView(R.id.iv_image)
    ImageView ivImage;

    private int imageResId;

    /**
     * Private, so instances come only from Builder.build; each builder value is copied once, so
     * later builder changes do not reach a dialog already built.
     */
    private CommonDialog(Builder builder) {
        super(builder.context);
        imageResId = builder.imageResId;
        title = builder.title;
        subTitle = builder.subTitle;
        cancelText = builder.cancelText;
        confirmText = builder.confirmText;
        onDialogClickListener = builder.onDialogClickListener;
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    /**
     * Dereferences the bound views, so it must run after the layout is inflated and bound.
     */
    @Override
    protected void onContentViewSet() {
        getWindow().setGravity(Gravity.CENTER);
        ivImage.setImageResource(imageResId);
        tvTitle.setText(title);
        tvSubTitle.setText(subTitle);
        int DP_12 = DensityUtil.DP_12;
        int BASE = ContextCompat.getColor(getContext(), R.color.baseColor);
        int BASE_DARK = ContextCompat.getColor(getContext(), R.color.baseColorDark);
        int DARK_F0 = ContextCompat.getColor(getContext(), R.color.dark_f0f0f0);
        // With no confirm text the cancel button becomes the single filled button, rounded at both
        // bottom corners in the base colour, and the confirm button is set GONE.
        if (EmptyUtils.isEmpty(confirmText)) {
            btnCancel.setText(cancelText);
            btnCancel.setTextColor(Color.WHITE);
            btnCancel.getUiHelper()
                    .bgCornerBottomLeft(DP_12)
                    .bgCornerBottomRight(DP_12)
                    .bgSolidDefault(BASE)
                    .bgSolidPressed(BASE_DARK)
                    .bgRipplePressed(BASE_DARK)
                    .updateBackground();
            btnConfirm.setVisibility(View.GONE);
        } else {
            btnCancel.setText(cancelText);
            btnCancel.setTextColor(BASE);
            btnCancel.getUiHelper()
                    .bgCornerBottomLeft(DP_12)
                    .bgSolidDefault(Color.WHITE)
                    .bgSolidPressed(DARK_F0)
                    .bgRipplePressed(DARK_F0)
                    .updateBackground();
            btnConfirm.setText(confirmText);
            btnConfirm.setTextColor(Color.WHITE);
            btnConfirm.getUiHelper()
                    .bgCornerBottomRight(DP_12)
                    .bgSolidDefault(BASE)
                    .bgSolidPressed(BASE_DARK)
                    .bgRipplePressed(BASE_DARK)
                    .updateBackground();
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_common_confirm;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Dismisses before notifying, so the listener runs after this dialog is closed; ids other than
     * the two buttons are ignored.
     */
    @OnClick({R.id.btn_cancel, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                if (null != onDialogClickListener) {
                    onDialogClickListener.onCancelClick();
                }
                break;
            case R.id.btn_confirm:
                dismiss();
                if (null != onDialogClickListener) {
                    onDialogClickListener.onConfirmClick();
                }
                break;
            default:
                break;
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * Defaults: image id 0, null title, subtitle and confirm text, and a fixed Chinese cancel
     * label; leaving confirm text unset yields the single-button layout.
     */
    public static final class Builder {
        private Context context;
        private int imageResId;
        private CharSequence title;
        private CharSequence subTitle;
        private CharSequence cancelText = "好的";
        private CharSequence confirmText;

        private OnDialogClickListener onDialogClickListener;

        public Builder(Context context) {this.context = context;}

        public Builder imageResId(int imageResId) {
            this.imageResId = imageResId;
            return this;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * The resource overloads resolve the string at once through the builder's context, so that
         * context must be usable when they are called.
         */
        public Builder title(@StringRes int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder subTitle(CharSequence subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder subTitle(@StringRes int subTitle) {
            this.subTitle = context.getString(subTitle);
            return this;
        }

        public Builder cancelText(CharSequence cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder cancelText(@StringRes int cancelText) {
            this.cancelText = context.getString(cancelText);
            return this;
        }

        public Builder confirmText(CharSequence confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder confirmText(@StringRes int confirmText) {
            this.confirmText = context.getString(confirmText);
            return this;
        }

        public Builder onDialogClickListener(
                OnDialogClickListener onDialogClickListener) {
            this.onDialogClickListener = onDialogClickListener;
            return this;
        }

        /**
         * Each call makes a new dialog from the current builder values, so one builder can produce
         * several dialogs.
         */
        public CommonDialog build() {
            return new CommonDialog(this);
        }
    }

    /**
     * Called after the dialog is dismissed; onConfirmClick can fire only when confirm text was
     * given, since otherwise the confirm button is GONE.
     */
    public interface OnDialogClickListener {
        void onCancelClick();

        void onConfirmClick();
    }


}
