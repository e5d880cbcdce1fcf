/*
 * Takes an ID card photo with the camera, uploads it to OSS, then answers the H5 page through
 * H5ActivityResultManager and closes. Two tracks start together in onCreate: a request for OSS
 * credentials, which builds the uploader, and the camera permission and capture, which yields the
 * file. Each track calls upload() when done, and the upload starts only once both are ready; every
 * outcome, from either track or the uploader, ends in reply(), which answers once.
 */
package com.zenderix.xinghe.ui.photo;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.zenderix.xinghe.App;
import com.zenderix.xinghe.http.HttpUtils;
import com.zenderix.xinghe.module.bean.ResponseCompat;
import com.zenderix.xinghe.module.letter.bean.OSSBean;
import com.zenderix.xinghe.ui.dialog.LoadingDialog;
import com.zenderix.xinghe.upload.OSSUpLoad;
import com.zenderix.xinghe.widget.image.selector.ImageSelector;
import com.zenderix.xinghe.widget.permission.PermissionManager;

import java.io.File;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能：拍身份证照片（extra contentType：1 正面，2 反面）并上传 OSS。结果经 H5ActivityResultManager 以请求码 50003
 * 交给 H5：正面 50004、反面 50005（outputFilePath 为图片地址）；失败时正面 50006、反面 50007。
 * 没拍成（取消、没有相机权限）也按失败回复，H5 的每次调用都有一个结果。
 */
public class CameraActivity extends AppCompatActivity implements OSSUpLoad.OSSUpLoadListener {

    private static final int REQUEST_CAMERA = 1;

    private int contentType;
    /**
     * Written on the credentials request's callback thread and read on the main thread inside
     * upload().
     */
    private volatile OSSUpLoad load;
    private File photo;
    private LoadingDialog loadingDialog;
    private boolean replied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value but 2 counts as front, so a missing extra or 3 becomes 1.
        contentType = getIntent().getIntExtra("contentType", 1) == 2 ? 2 : 1;
        HttpUtils.compat().getOSSInfo(new HashMap<>(), App.TOKEN).enqueue(new Callback<ResponseCompat<OSSBean>>() {
            @Override
            public void onResponse(Call<ResponseCompat<OSSBean>> call, Response<ResponseCompat<OSSBean>> response) {
                ResponseCompat<OSSBean> body = response.body();
                if (body == null || !body.isSuccess()) {
                    reply(null);
                    return;
                }
                OSSBean bean = new OSSBean(body.getRegion(), body.getBucket(), body.getAccessKeyId(),
                        body.getAccessKeySecret(), body.getSecurityToken(), body.getDomainName(), body.getExpiration());
                // 回调可能不在主线程：初始化完才交给 upload()
                OSSUpLoad ready = new OSSUpLoad();
                ready.initSDK(CameraActivity.this, bean);
                ready.setOnOSSUpLoadListener(CameraActivity.this);
                load = ready;
                upload();
            }

            @Override
            public void onFailure(Call<ResponseCompat<OSSBean>> call, Throwable t) {
                reply(null);
            }
        });
        PermissionManager.with(this).request(Manifest.permission.CAMERA).subscribe(granted -> {
            if (granted) {
                ImageSelector.with(this).startCamera(REQUEST_CAMERA, false, file -> {
                    photo = file;
                    upload();
                });
            } else {
                // A refused permission answers failure at once, even while credentials are still
                // loading; a later response then finds replied set and starts nothing.
                reply(null);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 先交给 ImageSelector 的 Fragment；它拿到照片会同步回调，没有照片就是没拍成
        super.onActivityResult(requestCode, resultCode, data);
        if (photo == null) {
            reply(null);
        }
    }

    private void upload() {
        runOnUiThread(() -> {
            // Both tracks call this, so the null dialog check lets only the first call that finds
            // credentials and photo start the upload; after a reply nothing starts.
            if (load != null && photo != null && !replied && loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                load.uploadPicture(photo.getAbsolutePath());
            }
        });
    }

    @Override
    public void uploadSuccess(String url) {
        reply(url);
    }

    @Override
    public void uploadFail(String msg) {
        reply(null);
    }

    /**
     * 只回复一次，然后关闭
     */
    private void reply(String url) {
        // Callbacks from the uploader and the credentials request can arrive on other threads;
        // running here keeps the replied check and set on one thread.
        runOnUiThread(() -> {
            if (replied) {
                return;
            }
            replied = true;
            Intent intent = new Intent();
            if (url != null) {
                intent.putExtra("outputFilePath", url);
            }
            // For example, a back photo (2) that uploaded gives 50005, and one that failed gives
            // 50007.
            int resultCode = url != null ? (contentType == 1 ? 50004 : 50005) : (contentType == 1 ? 50006 : 50007);
            H5ActivityResultManager.getInstance().sendResult(50003, resultCode, intent);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // The screen closes after answering, whether the upload succeeded or not.
            finish();
        });
    }
}
