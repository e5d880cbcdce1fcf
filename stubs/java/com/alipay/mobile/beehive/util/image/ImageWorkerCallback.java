// Stand-in for the mPaaS image loader callback.
package com.alipay.mobile.beehive.util.image;

import android.graphics.drawable.BitmapDrawable;

public interface ImageWorkerCallback {
    void onSuccess(String url, BitmapDrawable drawable);

    void onStart(String url);

    void onProgress(String url, double progress);

    void onFailure(String url, int code, String msg);

    void onCancel(String url);
}
