// Stand-in for the mPaaS CDP Lottie player: an ad's Lottie animation fetched as a zip from its url (with an
// md5 check), unzipped once, loaded with its images, then played; with checkDegrade on a poor device it shows
// the placeholder image instead.
package com.mpaas.mobile.beehive.lottie;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alipay.android.phone.lottie.LottieComposition;
import com.mpaas.cdp.util.DevicePerformUtil;
import com.mpaas.mobile.beehive.lottie.player.ILottieDataStatus;
import com.mpaas.mobile.beehive.lottie.player.LottieParams;
import com.mpaas.mobile.beehive.lottie.player.LottiePlayer;
import com.mpaas.mobile.beehive.lottie.util.DownloadFileUtils;
import com.mpaas.mobile.beehive.lottie.util.MultiThreadUtils;

public class CDPLottiePlayer extends LottiePlayer {
    /** Result codes: 0 ready, 1 download failed, 2 unzip failed, 3 json failed, 4 degraded to the placeholder. */
    public interface LottieInitCallback {
        void onFail(int errorCode, String msg);

        void onSuccess(boolean success, LottieComposition composition);
    }

    public interface LottieLoadCallback {
        void onLoaded(int result);
    }

    private static final String BIZ = "Lottie";
    private final String url;
    private final String md5;
    private final String placeholderUrl;
    private final boolean checkDegrade;

    public CDPLottiePlayer(Context context, String url, String md5, String placeholderUrl, boolean checkDegrade) {
        super(context, "cdp");
        this.url = url;
        this.md5 = md5;
        this.placeholderUrl = placeholderUrl;
        this.checkDegrade = checkDegrade;
        setVisibility(View.INVISIBLE); // shown once the animation is ready
    }

    public static boolean checkLottieResourceIsReady(String url, String placeholderUrl, boolean checkDegrade) {
        return !TextUtils.isEmpty(url) && DownloadFileUtils.getLottieFolder(url) != null;
    }

    public static int loadLottieResourceSync(String url, String md5, String placeholderUrl, boolean checkDegrade) {
        if (!TextUtils.isEmpty(placeholderUrl)) {
            DownloadFileUtils.loadMeidaSyncAsString(placeholderUrl, BIZ, null);
        }
        String zip = DownloadFileUtils.loadMeidaSyncAsString(url, BIZ, md5);
        if (zip.isEmpty()) {
            return 1;
        }
        return DownloadFileUtils.unzipLottieSync(url, zip) ? 0 : 2;
    }

    public static void loadLottieResource(String url, String md5, String placeholderUrl, boolean checkDegrade, LottieLoadCallback callback) {
        MultiThreadUtils.runOnBackgroundThread(() -> {
            int result = loadLottieResourceSync(url, md5, placeholderUrl, checkDegrade);
            if (callback != null) {
                callback.onLoaded(result);
            }
        });
    }

    public void initLottieAnimationAsync(LottieInitCallback callback) {
        if (!checkLottieResourceIsReady(url, placeholderUrl, checkDegrade)) {
            int result = loadLottieResourceSync(url, md5, placeholderUrl, checkDegrade);
            if (result != 0) {
                callback.onFail(result, "lottie resource not loaded: " + url);
                return;
            }
        }
        LottieParams params = new LottieParams();
        params.setDjangoId(url);
        params.setMd5(md5);
        params.setPlaceholder(placeholderUrl);
        setLottieDataStatus(new ILottieDataStatus() {
            @Override public void onDataReady() {
                if (checkDegrade && DevicePerformUtil.getDeviceLevel() == 1) {
                    downgradeToPlaceholder();
                    callback.onFail(4, "poor device: placeholder shown");
                } else {
                    callback.onSuccess(true, getComposition());
                }
            }

            @Override public void onDataFailed(String error) {
                callback.onFail(3, error);
            }

            @Override public void onDataLoadReady() { }
        });
        loadAnimation(params);
    }

    private void downgradeToPlaceholder() {
        mLottieAnimationView.setVisibility(View.GONE);
        mPlaceholder.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }
}
