/*
 * Shows a centred two-button dialog with a title and content text, a cancel button and a settings
 * button reported through onSettingClick, using fixed Chinese labels and colours. Title and
 * content are passed at construction but written to the views only when the dialog is shown.
 * Either button dismisses the dialog, then calls the optional OnFunctionListener.
 */
package com.zenderix.xinghe.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.base.BaseDialog;

public class PermissionRequireDialog extends BaseDialog {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.btn_function_1)
    TextView btnFunction1;
    @BindView(R.id.btn_function_2)
    TextView btnFunction2;

    private OnFunctionListener onFunctionListener;

    public PermissionRequireDialog(Context context, final String title, final String content) {
        super(context);
        // Text is set on show rather than here because the views are not bound yet when the
        // constructor runs; another setOnShowListener call would replace this listener and leave
        // the texts unset.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                tvTitle.setText(title);
                tvContent.setText(content);
            }
        });
    }

    @Override
    protected void onContentViewSet() {
        getWindow().setGravity(Gravity.CENTER);
        // Both buttons are made visible explicitly, overriding whatever visibility the layout
        // gives them.
        btnFunction1.setVisibility(View.VISIBLE);
        btnFunction2.setVisibility(View.VISIBLE);
        btnFunction1.setText("取消");
        btnFunction2.setText("去设置");
        btnFunction1.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_919191));
        btnFunction2.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_permission_layout;
    }

    /**
     * Dismisses first, then notifies; with no listener set a click only closes the dialog.
     */
    @OnClick({R.id.btn_function_1, R.id.btn_function_2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_function_1:
                dismiss();
                if (null != onFunctionListener) {
                    onFunctionListener.onCancelClick();
                }
                break;
            case R.id.btn_function_2:
                dismiss();
                if (null != onFunctionListener) {
                    onFunctionListener.onSettingClick();
                }
                break;
            default:
                break;
        }
    }

    public void setOnFunctionListener(OnFunctionListener onFunctionListener) {
        this.onFunctionListener = onFunctionListener;
    }

    public interface OnFunctionListener {
        void onCancelClick();

        void onSettingClick();
    }
}
