/*
 * Fetches animation resources for callers in three ways: a url download, a blocking fetch by cloud
 * id, and unpacking a local zip. The url download is cached under files/lottie by the url's MD5
 * and streamed to a WrapResponseListener. The cloud id fetch goes through the multimedia file
 * service and records the saved path in a shared map. The zip is unpacked into a per-url folder
 * that getLottieFolder later resolves. getFileFromUrl and getLottieFile share one cache path, so a
 * finished download is served from disk on the next call.
 */
package com.mpaas.mobile.beehive.lottie.util;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaFileService;
import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileQueryResult;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.common.transport.download.DownloadRequest;
import com.alipay.mobile.common.utils.MD5Util;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.DownloadService;
import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;
import com.mpaas.cdp.util.ZipHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Http下载或者本地缓存文件解析并返回的工具类（主要用于Lottie文件）
 */
public class DownloadFileUtils {
    private static final String TAG = "DownloadFileUtils";

    public static final String MULTI_MEDIA_BIZ_TYPE = "MULTI_MEDIA_BIZ_TYPE";

    /**
     * Maps a key to a local file path; loadMeidaSync fills it with cloudId to save path after each
     * successful fetch, and the public accessors let callers use any key. As a ConcurrentHashMap
     * it accepts no null key or value, so putImageLocalPathCache with null throws
     * NullPointerException.
     */
    private static Map<String, String> imageLocalPathCache = new ConcurrentHashMap<>();

    /**
     * Looked up lazily on first use by queryCacheFile or loadMeidaSync and reused by both
     * afterwards.
     */
    private static MultimediaFileService multimediaFileService;

    /**
     * Subdirectory of the app files dir that holds both downloaded files and unzipped folders.
     */
    private static String LOTTIE_FILE_DIR = "lottie";

    /**
     * 下载lottie文件
     */
    public static DownloadRequest getFileFromUrl(String url, final WrapResponseListener listener) {
        // A null url returns null without calling the listener, so callers must handle the null
        // return and expect no callback.
        if (url == null) {
            LogUtils.e(TAG,"getFileFromUrl -> url is null.");
            return null;
        }
        DownloadService downloadService = (DownloadService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(DownloadService.class.getName());
        DownloadRequest request = new DownloadRequest(url);
        final File cacheFile = getLottieFile(url);
        // On a cache hit the listener runs synchronously on the calling thread, and the returned
        // request is never handed to the download service.
        if (cacheFile.exists()) {//使用本地缓存文件
            processFile(cacheFile, listener);
            return request;
        }
        // The download writes straight to the cache path, so the next call for this url takes the
        // cache branch above. A failed or cancelled download removes what it wrote there.
        request.setPath(cacheFile.getAbsolutePath());
        request.setTransportCallback(new TransportCallback() {
            @Override
            public void onCancelled(Request request) {
                // 下载取消
                LogUtils.i(TAG, "取消下载");
                // Cancellation deletes the partial file but does not call the listener, so neither
                // onSuccess nor onError fires.
                cacheFile.delete();
            }

            @Override
            public void onPreExecute(Request request) {
                // 下载初始化
                LogUtils.i(TAG, "准备下载");
            }

            @Override
            public void onPostExecute(Request request, Response response) {
                // 下载完成
                LogUtils.i(TAG, "下载完成");
                // The file is read only after the transfer completes; processFile opens and closes
                // it within this callback.
                processFile(cacheFile, listener);
            }

            @Override
            public void onProgressUpdate(Request request, double progress) {
                // 下载进度
                LogUtils.i(TAG, "下载进度: " + progress * 100);
            }

            @Override
            public void onFailed(Request request, int errorCode, String errorString) {
                // 下载失败
                LogUtils.i(TAG, "下载失败");
                // The partial file is removed before reporting, so a later call downloads again
                // instead of reading a truncated cache.
                cacheFile.delete();
                listener.onError(errorCode + ": " + errorString);
            }
        });
        downloadService.addDownload(request);
        return request;
    }

    /**
     * Opens the file, passes the stream to onSuccess and closes it in finally, so the listener
     * must read everything before returning. A missing file or an exception thrown by onSuccess is
     * reported through onError instead.
     */
    private static void processFile(File file, WrapResponseListener listener) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            listener.onSuccess(fileInputStream);
        } catch(Exception e) {
            e.printStackTrace();
            listener.onError(e.toString());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks the multimedia service for a cached copy of cloudId and returns its path only when the
     * query reports success; a null result or a failed query yields null.
     */
    public static String queryCacheFile(String cloudId) {
        if (null == multimediaFileService) {
            multimediaFileService = (MultimediaFileService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(MultimediaFileService.class.getName());
        }
        APFileQueryResult result = multimediaFileService.queryCacheFile(cloudId);
        if (result != null && result.success) {
            return result.path;
        }
        return null;
    }

    private static File getLottieFile(String url) {
        // Names the cache file after the url's MD5 plus a _tmp suffix, giving
        // files/lottie/<md5>_tmp, so each distinct url maps to one stable path.
        String encyptName = MD5Util.encrypt(url) + "_tmp";
        return new File(LauncherApplicationAgent.getInstance().getFilesDir() + File.separator + LOTTIE_FILE_DIR + File.separator + encyptName);
    }

    public static String getImageLocalPathCache(String key) {
        return imageLocalPathCache.get(key);
    }

    public static void putImageLocalPathCache(String key, String value) {
        imageLocalPathCache.put(key, value);
    }

    /**
     * 下载多媒体文件
     */

    public static APFileDownloadRsp loadMeidaSync(String cloudId, final String md5) {
        // Uses MULTI_MEDIA_BIZ_TYPE as the business type; the three-argument version sets the
        // result rules.
        return loadMeidaSync(cloudId, MULTI_MEDIA_BIZ_TYPE, md5);
    }

    /**
     * Returns the saved file path on retCode 0, and an empty string, not null, on any failure,
     * including an empty cloudId.
     */
    public static String loadMeidaSyncAsString(String cloudId, String bizType, final String md5){
        APFileDownloadRsp rsp = loadMeidaSync(cloudId, bizType, md5);
        if(rsp != null && rsp.getRetCode() == 0
                && rsp.getFileReq() != null
                && rsp.getFileReq().getSavePath() != null){
            return rsp.getFileReq().getSavePath();
        }
        return "";
    }

    private static APFileDownloadRsp loadMeidaSync(String cloudId, String bizType, final String md5) {
        // An empty or null cloudId returns null without touching the service.
        if (TextUtils.isEmpty(cloudId)) {
            return null;
        }
        if (null == multimediaFileService) {
            multimediaFileService = (MultimediaFileService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(MultimediaFileService.class.getName());
        }
        APFileDownloadRsp fileDownloadRsp = null;
        APFileReq req = new APFileReq();
        req.setCloudId(cloudId);
        // The md5 is attached only when non-empty; otherwise the request carries just the cloud
        // id.
        if(!TextUtils.isEmpty(md5)) {
            req.setMd5(md5);
            LogUtils.d(TAG,"loadMeidaSync setmd5:" + md5);
        }
        try {
            LottieFileDownCallback syncFileDownCallback = new LottieFileDownCallback();
            fileDownloadRsp = multimediaFileService.downLoadSync(req, syncFileDownCallback, bizType);
            // When downLoadSync returns null, the response captured by the callback from
            // onDownloadFinished or onDownloadError is used instead; that can itself be null if
            // neither callback fired.
            if (fileDownloadRsp == null) {
                fileDownloadRsp = syncFileDownCallback.getSyncFileDownRsp();
            }
        } catch (Exception e) {
            LogUtils.e(TAG,"loadMeidaSync error", e);
            // Any exception becomes a response with retCode 1, so callers see a failure code
            // instead of an exception.
            fileDownloadRsp = new APFileDownloadRsp();
            fileDownloadRsp.setRetCode(1);
        }
        LogUtils.e(TAG, "loadMeidaSync "+cloudId);
        // Only retCode 0 with a save path records cloudId to path in imageLocalPathCache; retCode
        // 4 is logged as an md5 mismatch, and other codes are returned without a log line.
        if(fileDownloadRsp != null && fileDownloadRsp.getRetCode() == 0
                &&fileDownloadRsp.getFileReq() != null
                && fileDownloadRsp.getFileReq().getSavePath()!=null){
            imageLocalPathCache.put(cloudId, fileDownloadRsp.getFileReq().getSavePath());
        } else if(fileDownloadRsp != null && fileDownloadRsp.getRetCode() == 4) {
            LogUtils.w(TAG, "loadMeidaSync CODE_ERR_FILE_MD5_WRONG " + cloudId);
        }
        return fileDownloadRsp;
    }

    /**
     * Keeps the last response delivered by onDownloadFinished or onDownloadError so loadMeidaSync
     * can fall back on it; start and progress events are ignored.
     */
    public static class LottieFileDownCallback implements APFileDownCallback {
        private APFileDownloadRsp syncFileDownRsp = null;
        @Override
        public void onDownloadStart(APMultimediaTaskModel task) {

        }

        @Override
        public void onDownloadProgress(APMultimediaTaskModel task, int progress, long total, long received) {

        }

        @Override
        public void onDownloadBatchProgress(APMultimediaTaskModel task, int batchIndex, int batchSize, long total, long received) {

        }

        @Override
        public void onDownloadFinished(APMultimediaTaskModel task, APFileDownloadRsp fileRsp) {
            LogUtils.d(TAG,"syncFileDownCallback onDownloadFinished "+ fileRsp);
            syncFileDownRsp = fileRsp;
        }

        @Override
        public void onDownloadError(APMultimediaTaskModel task, APFileDownloadRsp fileRsp) {
            LogUtils.w(TAG,"syncFileDownCallback onDownloadError "+ fileRsp);
            syncFileDownRsp = fileRsp;
        }

        public APFileDownloadRsp getSyncFileDownRsp() {
            return syncFileDownRsp;
        }
    }

    /**
     * Extracts the zip at path into files/lottie/<md5(url)>_tmp, then renames that folder to
     * files/lottie/<md5(url)>, the location getLottieFolder reads. The rename runs only after a
     * successful unzip and its result is only logged, so true can come back even if the rename did
     * not happen. An exception while opening or extracting returns false.
     */
    public static boolean unzipLottieSync(String url, String path) {
        LogUtils.d(TAG,"unzipLottieSync path:" + path);
        String encyptName = MD5Util.encrypt(url) + "_tmp";
        File tmpFile = new File(LauncherApplicationAgent.getInstance().getFilesDir().getAbsolutePath() + File.separator + LOTTIE_FILE_DIR + File.separator + encyptName);
        // mkdirs creates the extraction directory and its parents; its result is only logged,
        // since false also means the directory already exists.
        LogUtils.d(TAG,"unzipLottieSync mkdirRet=" + tmpFile.mkdirs() + " dir:" + tmpFile.getAbsolutePath());
        boolean result = false;
        try {
            FileInputStream fis = new FileInputStream(new File(path));
            result = ZipHelper.unZip(fis, tmpFile.getAbsolutePath() + File.separator);
            LogUtils.d(TAG, "unzipLottieSync unzip=" + result);
        } catch (Exception e) {
            LogUtils.e(TAG, "unzipLottieSync", e);
            return result;
        }
        if(result) {
            LogUtils.d(TAG,"unzipLottieSync rename=" + tmpFile.renameTo(getLottieUnzipDir(url)));
        }
        return result;
    }

    private static File getLottieUnzipDir(String url) {
        // Null for an empty url, which getLottieFolder turns into a null result.
        if(TextUtils.isEmpty(url)) {
            return null;
        }
        // Same MD5 name without the _tmp suffix, giving files/lottie/<md5>, the final name
        // unzipLottieSync renames to.
        String encyptName = MD5Util.encrypt(url);
        return new File(LauncherApplicationAgent.getInstance().getFilesDir().getAbsolutePath() + File.separator + LOTTIE_FILE_DIR + File.separator + encyptName);
    }

    /**
     * Returns null when the url is empty or the folder is missing, unreadable or empty. Otherwise
     * it checks whichever entry listFiles returns first. A .json file there means the folder
     * itself holds the animation, so the folder is returned. Anything else, such as a single
     * subfolder from the zip, is returned as is.
     */
    public static File getLottieFolder(String url) {
        File file = getLottieUnzipDir(url);
        if(file == null) {
            return null;
        }
        if(!file.exists()) {
            return null;
        }
        if(file.listFiles() == null) {
            return null;
        }
        if(file.listFiles().length == 0) {
            return null;
        }
        File defaultFile = file.listFiles()[0];
        if(defaultFile.getName().endsWith(".json")) {
            return file;
        }
        return defaultFile;
    }

    /**
     * 包装一下，对不同结果自动处理
     */
    public static abstract class WrapResponseListener implements H5ContentProvider.ResponseListen {
        /**
         * Error codes for callers to store with setErrorCode; onGetResponse never sets them and
         * reports failures only as messages.
         */
        public static final int RESPONSE_IS_NULL = 1;
        public static final int UNZIP_FAILED = 2;
        public static final int LOTTIE_DIR_CREATE_FAILED = 3;
        public static final int READ_LOTTIE_DIR_FAILED = 4;
        public static final int LOTTIE_FILE_IS_EMPTY = 5;
        public static final int READ_LOTTIE_FAILED = 6;
        public static final int LOTTIE_MD5_WRONG = 7;

        private int errorCode = 0;
        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public abstract void onSuccess(InputStream is);

        public abstract void onError(String msg);

        @Override
        public void onGetResponse(WebResourceResponse response) {
            // A null response, null data or a stream whose available() is zero goes to onError
            // before onSuccess; an IOException from available() is only printed and processing
            // continues.
            if (response == null) {
                onError("response is null.");
                return;
            }
            InputStream is = response.getData();
            if (is == null) {
                onError("data is null.");
                return;
            }
            try {
                if (is.available() == 0) {
                    onError("data is empty.");
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Exceptions from onSuccess become onError, and the stream is closed afterwards in
            // every case; a close failure also calls onError, so onError can follow a successful
            // onSuccess.
            try {
                onSuccess(is);
            } catch (Exception e) {
                LogUtils.e(TAG, "DownloadFileUtils.onSuccess处理异常：", e);
                onError(e.toString());
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    onError(e.toString());
                }
            }
        }
    }
}
