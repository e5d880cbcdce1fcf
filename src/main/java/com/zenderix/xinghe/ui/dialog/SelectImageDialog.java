/*
 * Shows a full-width bottom sheet of image source choices: camera, album, an optional repository
 * button and an optional delete button, under an optional title. Options live in fields and can be
 * changed before the views exist or while the dialog is open; onContentViewSet reapplies the
 * stored values once the layout is bound. Every button dismisses the dialog, and all but cancel
 * then notify the optional OnSelectImageListener.
 */
package com.zenderix.xinghe.ui.dialog;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenderix.xinghe.R;
import com.zenderix.xinghe.base.BaseDialog;
import com.zenderix.xinghe.utils.EmptyUtils;
import com.zenderix.xinghe.utils.ScreenUtils;

public class SelectImageDialog extends BaseDialog {

    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.btn_camera)
    AppCompatTextView btnCamera;
    @BindView(R.id.btn_album)
    AppCompatTextView btnAlbum;
    @BindView(R.id.btn_repository)
    AppCompatTextView btnRepository;
    @BindView(R.id.btn_delete)
    AppCompatTextView btnDelete;

    /**
     * Both flags default to hidden; the shorter constructors pass false for whichever is not
     * given, along with a fixed Chinese default title.
     */
    private boolean repositoryEnabled = false;
    private boolean deleteBtnEnabled = false;
    private String title;

    private OnSelectImageListener onSelectImageListener;

    public SelectImageDialog(Context context) {
        this(context, false, false, "选择上传方式");
    }

    public SelectImageDialog(Context context, boolean repositoryEnabled) {
        this(context, repositoryEnabled, false, "选择上传方式");
    }

    public SelectImageDialog(Context context, boolean repositoryEnabled,
                             boolean deleteBtnEnabled) {
        this(context, repositoryEnabled, deleteBtnEnabled, "选择上传方式");
    }

    /**
     * Only stores the options, because the views are not bound yet when the constructor runs.
     */
    public SelectImageDialog(Context context, boolean repositoryEnabled,
                             boolean deleteBtnEnabled, String title) {
        super(context);
        this.repositoryEnabled = repositoryEnabled;
        this.deleteBtnEnabled = deleteBtnEnabled;
        this.title = title;
    }

    @Override
    protected void onContentViewSet() {
        // Stretches the dialog to the screen width from ScreenUtils and anchors it at the bottom
        // with the BottomDialog animation style.
        getWindow().getAttributes().width = ScreenUtils.getScreenWidth();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog);
        // Reapplies values that may have been set before the views were bound, when the setters
        // could only store them.
        setRepositoryEnabled(repositoryEnabled);
        setDeleteBtnEnabled(deleteBtnEnabled);
        setTitle(title);
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_select_image;
    }

    @OnClick({R.id.btn_camera, R.id.btn_album, R.id.btn_repository, R.id.btn_delete,
            R.id.btn_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_camera:
                dismiss();
                if (null != onSelectImageListener) {
                    onSelectImageListener.onCameraClick();
                }
                break;
            case R.id.btn_album:
                dismiss();
                if (null != onSelectImageListener) {
                    onSelectImageListener.onAlbumClick();
                }
                break;
            case R.id.btn_repository:
                dismiss();
                if (null != onSelectImageListener) {
                    onSelectImageListener.onRepositoryClick();
                }
                break;
            case R.id.btn_delete:
                dismiss();
                if (null != onSelectImageListener) {
                    onSelectImageListener.onDeleteClick();
                }
                break;
            // Cancel only closes the dialog and sends no callback.
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The null check lets this run before binding; the stored flag is then applied in
     * onContentViewSet.
     */
    public void setRepositoryEnabled(boolean repositoryEnabled) {
        this.repositoryEnabled = repositoryEnabled;
        if (null != btnRepository) {
            btnRepository.setVisibility(repositoryEnabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setDeleteBtnEnabled(boolean deleteBtnEnabled) {
        this.deleteBtnEnabled = deleteBtnEnabled;
        if (null != btnDelete) {
            btnDelete.setVisibility(deleteBtnEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An empty title hides the title view instead of leaving a blank line; a non-empty one makes
     * it visible again, so the title can be toggled after show.
     */
    public void setTitle(String title) {
        this.title = title;
        if (null == tvTitle) {
            return;
        }
        if (EmptyUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    /**
     * Hides only the camera and album buttons; nothing shows them again and the change is not
     * stored, so it must be called after the views are bound or it has no effect.
     */
    public void setVisibleBtn() {
        if (null != btnCamera) {
            btnCamera.setVisibility(View.GONE);
        }
        if (null != btnAlbum) {
            btnAlbum.setVisibility(View.GONE);
        }
    }

    public void setOnSelectImageListener(OnSelectImageListener onSelectImageListener) {
        this.onSelectImageListener = onSelectImageListener;
    }

    /**
     * onRepositoryClick and onDeleteClick can fire only when the matching button was enabled,
     * since GONE buttons take no clicks.
     */
    public interface OnSelectImageListener {
        void onCameraClick();

        void onAlbumClick();

        void onRepositoryClick();

        void onDeleteClick();
    }
}
