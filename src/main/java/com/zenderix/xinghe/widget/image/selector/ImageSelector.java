/*
 * Launches the camera or a system picker from a headless ResultFragment and turns what comes back
 * into new files in the cache's images folder. start finds or adds that fragment and stores a
 * Result under the request code, and the fragment hands the result to it once. Failed copies are
 * logged and skipped.
 */
package com.zenderix.xinghe.widget.image.selector;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.zenderix.xinghe.utils.FileUtils;
import com.zenderix.xinghe.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：拍照或从相册选图，结果复制为缓存目录里的文件交给回调。
 * 通过一个无界面的 Fragment 启动系统相机/相册并接收结果；取消或没有选中时不回调。
 */
public class ImageSelector {

    /**
     * Serves as both the log tag and the fragment tag, so every ImageSelector on one activity
     * shares one ResultFragment.
     */
    private static final String TAG = "ImageSelector";

    private final FragmentActivity activity;

    private ImageSelector(FragmentActivity activity) {
        this.activity = activity;
    }

    public static ImageSelector with(FragmentActivity activity) {
        return new ImageSelector(activity);
    }

    /**
     * 拍一张照片。相机写入 MediaStore 新建的条目，取回后删除该条目；没有 MediaStore 时取相机返回的缩略图。
     *
     * @param crop 不提供裁剪（调用方都不裁剪）
     */
    public void startCamera(int requestCode, boolean crop, final SingleCallback callback) {
        final ContentResolver resolver = activity.getContentResolver();
        Uri output = null;
        try {
            // An empty row in the external images table gives a URI the camera can write the full
            // photo to; if the insert throws, output stays null and the thumbnail path is used
            // instead.
            output = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (output != null) {
            // The write grant lets the camera app write to that URI.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        final Uri photo = output;
        start(intent, requestCode, new Result() {
            @Override
            public void onResult(int resultCode, Intent data) {
                File file = null;
                if (resultCode == Activity.RESULT_OK) {
                    // With an output URI the photo is copied from it; otherwise the small bitmap
                    // in the result's "data" extra is saved.
                    file = photo != null ? copy(photo) : thumbnail(data);
                }
                if (photo != null) {
                    // The row is deleted whatever the result, after any copy, so a cancelled
                    // capture leaves no empty entry behind.
                    resolver.delete(photo, null, null);
                }
                if (file != null) {
                    callback.onSelect(file);
                }
            }
        });
    }

    /**
     * 从相册选最多 maxCount 张
     */
    public void startMultiAlbum(int requestCode, final int maxCount, final MultiCallback callback) {
        // Only openable images are requested; multiple selection is offered only when maxCount is
        // above 1.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        start(intent, requestCode, new Result() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    return;
                }
                List<Uri> uris = new ArrayList<>();
                // Several picks arrive as ClipData, which is checked first; otherwise the single
                // data URI is used.
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        uris.add(data.getClipData().getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                List<File> files = new ArrayList<>();
                // Picks beyond maxCount are dropped, so five URIs with maxCount 3 copy only the
                // first three; maxCount must not be negative, and zero copies nothing and gives no
                // callback.
                for (Uri uri : uris.subList(0, Math.min(maxCount, uris.size()))) {
                    File file = copy(uri);
                    if (file != null) {
                        files.add(file);
                    }
                }
                if (!files.isEmpty()) {
                    callback.onSelect(files);
                }
            }
        });
    }

    private void start(Intent intent, int requestCode, Result result) {
        FragmentManager manager = activity.getSupportFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // commitNow attaches the fragment at once, so it can start an activity on the next
            // lines; allowing state loss avoids an exception after the activity's state is saved.
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        // A second call with the same request code replaces the earlier pending Result.
        fragment.results.put(requestCode, result);
        // The activity is started from the fragment, so the result returns to the fragment's
        // onActivityResult; with a support Fragment the request code must fit in the lower 16
        // bits.
        fragment.startActivityForResult(intent, requestCode);
    }

    private static File newFile() {
        File dir = new File(FileUtils.getDiskCacheDir(), "images");
        dir.mkdirs();
        // nanoTime keeps file names distinct between calls; a failed mkdirs shows up later as a
        // failed copy.
        return new File(dir, "img_" + System.nanoTime() + ".jpg");
    }

    private File copy(Uri uri) {
        File file = newFile();
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1; a null stream from the resolver fails
            // with an exception that is caught like an I/O error.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    private static File thumbnail(Intent data) {
        Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        if (bitmap == null) {
            return null;
        }
        File file = newFile();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    interface Result {
        void onResult(int resultCode, Intent data);
    }

    /**
     * Public and static so the framework can recreate it; results is filled by start and read only
     * here.
     */
    public static class ResultFragment extends Fragment {
        final SparseArray<Result> results = new SparseArray<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Result result = results.get(requestCode);
            if (result != null) {
                // The entry is removed before the call, so each Result runs at most once.
                results.remove(requestCode);
                result.onResult(resultCode, data);
            }
        }
    }
}
