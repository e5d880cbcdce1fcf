/*
 * Uploads local image and audio files to an OSS bucket through one shared client and reports the
 * public URL or the error text to a single listener. Callers get the instance from getInstance and
 * must call initSDK with an OSSBean holding the STS credentials and bucket before either upload
 * method. The listener must be set before an upload completes. Each upload names its object after
 * the current time in milliseconds and keeps its async task in the task field. releaseLoad drops
 * the shared instance, so the next getInstance starts over with no client, bean or listener.
 */
package com.zenderix.xinghe.upload;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenderix.xinghe.module.letter.bean.OSSBean;
import com.zenderix.xinghe.utils.Logger;

public class OSSUpLoad {
    /**
     * The endpoint comes from the xinghe.server system property and falls back to the built-in
     * default when that property is unset.
     */
    public final static String OSS_ENDPOINT = System.getProperty("xinghe.server", "https://res.upload-host.example/");
    public OSSUpLoadListener listener;
    private OSS oss;
    private static OSSUpLoad instance;

    /**
     * Double-checked locking: the first check skips the lock once an instance exists, and the
     * second check inside the lock stops two threads from each creating one.
     */
    public static OSSUpLoad getInstance() {
        if (instance == null) {
            synchronized (OSSUpLoad.class) {
                if (instance == null) {
                    instance = new OSSUpLoad();
                }
            }
        }
        return instance;
    }

    private OSSBean ossBean;
    private OSSAsyncTask task;

    public void releaseLoad() {
        // Only the static reference is cleared; a caller still holding the old object keeps its
        // client and listener.
        instance = null;
    }

    /**
     * 初始化OSS SDK
     */
    public void initSDK(final Context context, OSSBean ossBean) {
        this.ossBean = ossBean;
        // The credentials are the STS triple from the bean, so uploads work only while that token
        // is valid.
        final OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossBean.getAccessKeyId(), ossBean.getAccessKeySecret(), ossBean.getSecurityToken());
        final ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒。
        conf.setSocketTimeout(15 * 1000); // socket超时15秒。
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个。
        conf.setMaxErrorRetry(2); // 失败后最大重试2次。
        oss = new OSSClient(context, OSS_ENDPOINT, credentialProvider, conf);
        new Thread(new Runnable() {
            public void run() {
                oss = new OSSClient(context.getApplicationContext(), OSS_ENDPOINT, credentialProvider, conf);
            }
        }).start();
        OSSLog.enableLog();
    }

    /**
     * 上传图片
     *
     * @param localFilePath
     */
    public void uploadPicture(final String localFilePath) {
        // The key is the current time plus .jpg, e.g. 1234567890123.jpg, placed at the bucket root
        // with no folder prefix.
        final String pictureName = System.currentTimeMillis()+".jpg";
        PutObjectRequest put = new PutObjectRequest(ossBean.getBucket(), pictureName, localFilePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Logger.e("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // This call needs initSDK first, because oss and ossBean stay null until then.
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL is built from the bucket and this same key rather than read from the
                // result.
                listener.uploadSuccess(oss.presignPublicObjectURL(ossBean.getBucket(), pictureName));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                // Both exceptions can be non-null, and each non-null one calls uploadFail, so a
                // listener may receive two failures for one upload.
                if (clientException != null) {
                    clientException.printStackTrace();
                    listener.uploadFail(clientException.getMessage());
                }
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    listener.uploadFail(serviceException.getRawMessage());
                }
            }
        });
    }

    public void uploadFile(final String localPath) {
        // Audio keys end in .mp3 whatever the source file's format, e.g. 1234567890123.mp3.
        final String voiceName = System.currentTimeMillis()+".mp3";
        PutObjectRequest put = new PutObjectRequest(ossBean.getBucket(), voiceName, localPath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Logger.e("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                listener.uploadSuccess(oss.presignPublicObjectURL(ossBean.getBucket(), voiceName));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                if (clientException != null) {
                    clientException.printStackTrace();
                    listener.uploadFail(clientException.getMessage());
                }
                if (serviceException != null) {
                    Log.e("RawMessage", serviceException.getRawMessage());
                    listener.uploadFail(serviceException.getRawMessage());
                }
            }
        });
    }

    public interface OSSUpLoadListener {

        void uploadSuccess(String url);

        void uploadFail(String msg);
    }

    public void setOnOSSUpLoadListener(OSSUpLoadListener listener) {
        // Only the first listener is kept; later calls are ignored while one is set, though the
        // public field can still be assigned directly.
        if (this.listener == null) {
            this.listener = listener;
        }
    }
}
