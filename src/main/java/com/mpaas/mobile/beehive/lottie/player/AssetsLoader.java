/*
 * Fetches the animation JSON and its image assets for a player, and reports each stage to an
 * OnDataStatusChangedListener. applyParams starts the work: it loads the placeholder, then chooses
 * inline JSON, a path URL, or a djangoId download. That JSON is streamed through a JsonReader,
 * which hands the "players" section to an IPreparePlayController and gathers the image assets.
 * Every image then counts down a shared CountDownLatch. waitLatchThenDo waits on that latch on a
 * background thread and runs the caller's work on the main thread. Failures clear mIsLoadSuccess
 * and record a message the caller can read afterwards.
 */
package com.mpaas.mobile.beehive.lottie.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.JsonReader;

import com.alipay.mobile.nebula.util.H5Utils;
import com.mpaas.mobile.beehive.lottie.TraceUtils;
import com.mpaas.mobile.beehive.lottie.util.DownloadFileUtils;
import com.mpaas.mobile.beehive.lottie.util.LogUtils;
import com.mpaas.mobile.beehive.lottie.util.MultiThreadUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载Lottie动画所需资源
 *
 */
public class AssetsLoader {
    private static final String TAG = "AssetsLoader";
    private Context mContext;
    private String mSource;

    private OnDataStatusChangedListener mListener;

    private LottieParams mParams;

    /**
     * Starts at zero, so waitLatchThenDo returns at once when no image assets were found. It is
     * replaced by a latch sized to the asset count before any asset is requested.
     */
    private CountDownLatch mBitmapLatch = new CountDownLatch(0);
    private IPreparePlayController mIPrepareController;

    /**
     * Starts true and is only ever set to false. It is never reset, so one failed asset marks the
     * whole load as failed.
     */
    private boolean mIsLoadSuccess = true;

    /**
     * Image failures keep only the first message. processError, in contrast, overwrites whatever
     * is here.
     */
    private String mFailedMessage = "";

    /**
     * Log label made of djangoId, source and context joined with "@". When a path is given, the
     * path replaces the djangoId.
     */
    private String mLottieSource;

    public AssetsLoader(Context context, String source) {
        this.mContext = context;
        this.mSource = source;
    }

    public void setOnDataStatusChangedListener(OnDataStatusChangedListener listener) {
        mListener = listener;
    }

    public void setIPrepareController(IPreparePlayController iPrepareController) {
        this.mIPrepareController = iPrepareController;
    }

    public boolean isLoadSuccess() {
        return mIsLoadSuccess;
    }

    public LottieParams getParams() {
        return mParams;
    }

    public String getFailedMessage() {
        return mFailedMessage;
    }

    public void applyParams(LottieParams params) {
        if (params == null) {
            LogUtils.e(TAG, "applyParams: params is null.");
            return;
        }
        LogUtils.d(TAG, "applyParams ->" + params.toString());
        this.mParams = params;
        // Built before the source is chosen, so every later log line carries it, including the
        // lines that log an early return.
        mLottieSource = mParams.getDjangoId() + "@" + mSource + "@" + mContext;

        // The placeholder loads on its own request, separate from the animation, so it can arrive
        // before or after the JSON.
        preparePlaceHolder(mParams.getPlaceholder());

        // Inline JSON wins over both path and djangoId. For example, params that carry both
        // lottieJson and a path never download the path.
        if (!TextUtils.isEmpty(params.getLottieJson())) { //优先处理LottieJson内容，可以不需要有path
            parseAssetsFromParams();
            return;
        }
        String path = mParams.getPath();
        if (TextUtils.isEmpty(path)) { //优先处理有path的
            //如果path为空，可以从djangoId下载解析
            String djangoId = params.getDjangoId();
            LogUtils.i(TAG, "applyParams: path is empty." + mLottieSource);
            if (TextUtils.isEmpty(djangoId)) {
                LogUtils.e(TAG, "applyParams: djangoId is empty." + mLottieSource);
                return;
            }
            // With an empty path, the djangoId download is the only remaining source. If the
            // djangoId is also empty, the method returns without notifying the listener.
            parseAssetsFromDjangoId(djangoId, mParams.getMd5());
        } else {
            mLottieSource = path + "@" + mSource + "@" + mContext;
            parseLottieFromUrl(path);
        }

    }

    private void parseAssetsFromParams() {
        // A variable animation needs its parameter values before it can be prepared. Without them,
        // only onJsonLoadReady fires, and assets and play controllers are not prepared yet.
        if (mParams.isVariableLottie()) {
            LogUtils.i(TAG, "this is variable lottie");
            if (mParams.getLottieParams() != null) {
                LogUtils.i(TAG, "variable param is set , send dataReady event...");
                // The variable values are merged into the JSON before onJsonReady fires, so
                // listeners already see the final JSON.
                mParams.setupLottieJsonWithVariableParams();
                if (mListener != null) {
                    mListener.onJsonReady();
                }
                prepareAssetsAndPlayController(mParams.getLottieJson());
            } else {
                LogUtils.i(TAG, "variable param is not set , send dataLoadReady event...");
                //没有变量数据，通知接收seek/attr/play 命令
                if (mListener != null) {
                    mListener.onJsonLoadReady();
                }
            }
        } else {
            LogUtils.i(TAG, "this is not variable lottie");
            if (mListener != null) {
                mListener.onJsonReady();
            }
            prepareAssetsAndPlayController(mParams.getLottieJson());
        }
    }

    /**
     * 解析DjangoId动画数据，将动画资源下载解析出来
     *
     * @param djangoId
     */
    private void parseAssetsFromDjangoId(String djangoId, String md5) {
        LottieHelper.getResourceFromDjangoId(djangoId, md5, new DownloadFileUtils.WrapResponseListener() {
            @Override
            public void onSuccess(InputStream inputStream) {
                // Setting lottieFile here lets getBitmapsFromAssets resolve relative image names
                // inside the downloaded folder when no assets path is set.
                mParams.setLottieFile(DownloadFileUtils.getLottieFolder(djangoId));
                parseParams(inputStream);
            }

            @Override
            public void onError(String error) {
                processError("parseLottieFromDjangoId failed:" + error);
            }
        });
    }

    /**
     * 解析json动画数据，将动画资源从Url下载解析出来
     *
     * @param url
     */
    private void parseLottieFromUrl(String url) {
        LogUtils.d(TAG, "parseLottieFromUrl : " + url + "," + mLottieSource);
        LottieHelper.getResourceWithUrl(url, new DownloadFileUtils.WrapResponseListener() {
            @Override
            public void onSuccess(InputStream inputStream) {
                parseParams(inputStream);
            }

            @Override
            public void onError(String error) {
                processError("parseLottieFromUrl failed:" + error);
            }
        });
    }

    private void parseParams(InputStream inputStream) {
        try {
            LogUtils.d(TAG, "parseLottieFromUrl." + mLottieSource);
            // The buffer is sized from available() and filled by one read call, and the bytes are
            // decoded with the platform default charset.
            int lottieLength = inputStream.available();
            byte[] buffer = new byte[lottieLength];
            inputStream.read(buffer);
            String lottieString = new String(buffer);

            LogUtils.d(TAG, "[" + mParams.getElementId() + "] origin json -> " + lottieString);
            // 根据参数变量返回字符串
            String resultJson = LottieHelper.replaceLottieStringWithParams(lottieString, mParams.getLottieParams());
            mParams.setLottieJson(resultJson);
            parseAssetsFromParams();
        } catch (Throwable e) {
            // Any failure, checked or not, leaves the download callback as an unchecked throw
            // instead of going to processError.
            throw rethrow(e);
        }
    }

    void prepareAssetsAndPlayController(String lottieJson) {
        prepareAssetsAndPlayControllerSyncByJsonReader(lottieJson);
    }

    private void prepareAssetsSyncByJSONObject(String lottieJson) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(lottieJson);
        } catch (JSONException e) {
            LogUtils.e(TAG, "prepare assets error：" + e.getMessage());
        }
        if (jsonObject == null) {
            return;
        }
        if (mIPrepareController != null) {
            mIPrepareController.preparePlayController(jsonObject);
        }
        HashMap<String, String> imageAssets = LottieHelper.getAssetsFromJson(jsonObject);
        if (!jsonObject.has("assets") || imageAssets.isEmpty()) {
            LogUtils.i(TAG, "prepareAssetsAndPlayControllerSyncByJSONObject : empty assets");
            onBitmapLoaded();
            return;
        }
        mBitmapLatch = new CountDownLatch(imageAssets.size());

        for (Map.Entry<String, String> stringEntry : imageAssets.entrySet()) {
            String key = stringEntry.getKey();
            String src = stringEntry.getValue();
            LogUtils.d(TAG, "lottie asset -> " + key + ": " + src + "," + mLottieSource);
            getBitmapsFromAssets(key, src);
        }
        onBitmapLoaded();
    }

    /**
     * The JSON is streamed key by key instead of being built into a whole object tree. Only the
     * top-level "assets" and "players" keys are read, and every other value is skipped.
     */
    private void prepareAssetsAndPlayControllerSyncByJsonReader(String lottieJson) {
        if (TextUtils.isEmpty(lottieJson)) {
            return;
        }
        StringReader jsonString = new StringReader(lottieJson);
        JsonReader jsonReader = new JsonReader(jsonString);
        HashMap<String, String> imageAssets = null;
        try {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                switch (name) {
                    case "assets":
                        imageAssets = LottieHelper.prepareAssets(jsonReader);
                        break;
                    case "players":
                        if (mIPrepareController != null) {
                            // The reader sits on the "players" value here, and the loop continues
                            // with nextName afterwards, so the controller has to consume exactly
                            // that one value.
                            mIPrepareController.preparePlayController(jsonReader);
                        }
                        break;
                    default:
                        jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        } catch (IOException e) {
            // A parse failure reports onJsonLoadFailed and returns before onBitmapsLoaded, so a
            // listener gets one of the two, never both.
            processError("JsonReader解释异常: ->" + e);
            LogUtils.e(TAG, "error lottie -> " + lottieJson);
            return;
        } catch (AssertionError assertionError) {
            processError("JsonReader解释出错: ->" + assertionError);
            return;
        } finally {
            // The reader is closed on every exit path, including the early returns inside the
            // catch blocks.
            try {
                jsonReader.close();
            } catch (IOException e) {
                LogUtils.e(TAG, "prepareAssetsAndPlayController jsonReader.close error:" + e.getMessage());
            }
        }
        // With no image assets, the latch keeps its previous count, and onBitmapsLoaded fires at
        // once.
        if ((imageAssets == null || imageAssets.isEmpty())) {
            LogUtils.i(TAG, "prepareAssetsAndPlayControllerSyncByJSONObject : empty assets");
            onBitmapLoaded();
            return;
        }
        // The latch has to exist before the first request is issued, because each callback counts
        // it down. For example, three assets give a count of 3, which reaches 0 after three
        // callbacks, whether they succeed or fail.
        mBitmapLatch = new CountDownLatch(imageAssets.size());

        for (Map.Entry<String, String> stringEntry : imageAssets.entrySet()) {
            String key = stringEntry.getKey();
            String src = stringEntry.getValue();
            LogUtils.d(TAG, "lottie asset -> " + key + ": " + src + "," + mLottieSource);
            getBitmapsFromAssets(key, src);
        }
        // Fires as soon as every request has been issued, not when they finish. Callers wait for
        // completion through waitLatchThenDo.
        onBitmapLoaded();
    }

    private void onBitmapLoaded() {
        if (mListener != null) {
            mListener.onBitmapsLoaded();
        }
    }

    /**
     * Each path through here counts the latch down exactly once, on success or failure, so the
     * await can reach zero.
     */
    private void getBitmapsFromAssets(String id, final String source) {
        // 如果是base64图片
        if (source.contains(";base64,")) {
            // Eight is the length of ";base64,". For example, "data:image/png;base64,AAAA" leaves
            // "AAAA".
            String base64Data = source.substring(source.indexOf(";base64,") + 8);
            LogUtils.d(TAG, "base64 -> " + base64Data);
            byte[] decode = null;
            try {
                decode = Base64.decode(base64Data, Base64.NO_WRAP);
            } catch (Exception e) {
                LogUtils.e(TAG, e.toString());
            }
            if (decode == null || decode.length == 0) {
                mIsLoadSuccess = false;
                if (TextUtils.isEmpty(mFailedMessage)) {
                    mFailedMessage = "Base64 decode failed.";
                }
                LogUtils.e(TAG, "getBitmapsFromAssets: base64 decode failed." + mLottieSource);
            }
            // An asset is stored even when decoding failed. Its bytes are then null or empty, and
            // the failure shows only through mIsLoadSuccess.
            mParams.getAssets().put(id, new LottieParams.Asset(decode));
            mBitmapLatch.countDown();
        } else {
            TraceUtils.trace("preDownloadUrl", source, id);
            // 如果是资源图片或者网络图片
            String url;
            // 本地图片
            if (TextUtils.isEmpty(mParams.getAssetsPath()) && mParams.getLottieFile() != null) {
                // Without this check, a name such as "../x.png" would point outside the folder. A
                // rejected name stores null for its id and counts down.
                if (!isInsideFolder(mParams.getLottieFile(), source)) {
                    mIsLoadSuccess = false;
                    if (TextUtils.isEmpty(mFailedMessage)) {
                        mFailedMessage = "Invalid asset path.";
                    }
                    TraceUtils.trace("downloadUrlFailed", source, id);
                    LogUtils.e(TAG, "getBitmapsFromAssets: invalid asset path." + mLottieSource);
                    mParams.getAssets().put(id, null);
                    mBitmapLatch.countDown();
                    return;
                }
                url = "file:" + mParams.getLottieFile().getAbsolutePath() + File.separator + source;
            } else { // 网络图片
                // Plain concatenation with no separator added. For example, "dir/" and "img_0.png"
                // give "dir/img_0.png".
                url = mParams.getAssetsPath() + source;
            }

            LogUtils.d(TAG, "url -> " + url);

            LottieHelper.getResourceWithUrl(url, new DownloadFileUtils.WrapResponseListener() {
                @Override
                public void onSuccess(InputStream inputStream) {
                    LogUtils.e(TAG, "getBitmapsFromAssets success ");
                    TraceUtils.trace("downloadUrlSuccess", source, id);
                    mParams.getAssets().put(id, new LottieParams.Asset(inputStream));
                    mBitmapLatch.countDown();
                }

                @Override
                public void onError(String error) {
                    mIsLoadSuccess = false;
                    if (TextUtils.isEmpty(mFailedMessage)) {
                        mFailedMessage = error;
                    }
                    TraceUtils.trace("downloadUrlFailed", source, id);
                    LogUtils.e(TAG, "getBitmapsFromAssets error-> " + error);
                    mParams.getAssets().put(id, null);
                    mBitmapLatch.countDown();
                }
            });
        }
    }

    /**
     * Compares canonical paths with a trailing separator forced onto the base. This keeps a
     * sibling such as "/a/bc" from matching the base "/a/b". Any IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, String name) {
        try {
            String base = folder.getCanonicalPath();
            String target = new File(folder, name).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Waits up to ten seconds. When the time runs out, await returns and success still runs on the
     * main thread. Only an interrupt takes the failure branch, which reports onBitmapsLoadFailed.
     */
    void waitLatchThenDo(final Runnable success) {
        MultiThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mBitmapLatch.await(10, TimeUnit.SECONDS);
                    H5Utils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (success != null) {
                                success.run();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    mIsLoadSuccess = false;
                    H5Utils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // 等待失败了，直接处理异常操作
                            if (mListener != null) {
                                mListener.onBitmapsLoadFailed("latch timeout," + mLottieSource + e.getLocalizedMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    private void preparePlaceHolder(String placeholder) {
        if (TextUtils.isEmpty(placeholder)) {
            LogUtils.i(TAG, "setPlaceHolder: url is empty." + mSource);
            return;
        }
        LottieHelper.getResourceWithUrl(placeholder, new DownloadFileUtils.WrapResponseListener() {
            @Override
            public void onSuccess(InputStream result) {
                try {
                    // A null or empty stream is logged and dropped, and no placeholder event
                    // fires.
                    if (result == null || result.available() == 0) {
                        LogUtils.e(TAG, "preparePlaceHolder -> onGetResponse: decode bitmap failed.");
                        return;
                    }
                    // The asset is stored before the main-thread notification is posted, so
                    // onPlaceholderLoaded can read it.
                    mParams.setPlaceHolderAsset(new LottieParams.Asset(result));
                    H5Utils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onPlaceholderLoaded();
                            }
                        }
                    });
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }

            @Override
            public void onError(String error) {
                // Placeholder errors are only logged: they do not change mIsLoadSuccess or
                // mFailedMessage.
                LogUtils.e(TAG, "preparePlaceHolder error -> " + error);
            }
        });
    }

    private void processError(String errorMessage) {
        LogUtils.e(TAG, "Lottie处理出错了：" + errorMessage + "," + mLottieSource);
        mIsLoadSuccess = false;
        // Overwrites any earlier asset failure message, unlike the image path, which keeps the
        // first one.
        mFailedMessage = errorMessage;
        if (mListener != null) {
            mListener.onJsonLoadFailed(mFailedMessage);
        }
    }

    // 不经声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * onJsonReady or onJsonLoadReady fires after the JSON is available, or onJsonLoadFailed on
     * error. onBitmapsLoaded comes after the streaming parse has issued the asset requests.
     * onPlaceholderLoaded arrives on its own and is posted to the main thread.
     */
    public interface OnDataStatusChangedListener {
        void onJsonLoadReady();

        void onJsonReady();

        void onJsonLoadFailed(String error);

        void onBitmapsLoaded();

        void onBitmapsLoadFailed(String error);

        void onPlaceholderLoaded();
    }

    /**
     * The JSON overloads receive either a whole parsed object or a reader. The streaming path in
     * this class calls the JsonReader overload only, with the reader sitting on the "players"
     * value.
     */
    public interface IPreparePlayController {
        void preparePlayController(JsonReader jsonReader);

        void preparePlayController(JSONObject json);

        void preparePlayController(com.alibaba.fastjson.JSONObject json);
    }
}
