// Stand-in for the mPaaS multimedia file service. Its cloud (file ids) is not here; a file id that is a url
// (http, https or file) is fetched into the app's cache, where later queries find it.
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileQueryResult;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileReq;
import com.alipay.mobile.common.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;

public class MultimediaFileService {
    /** Return codes: 0 done, 1 not to be had, 4 md5 does not match. */
    private final File cacheDir;

    public MultimediaFileService(Context context) {
        cacheDir = new File(context.getCacheDir(), "multimedia");
    }

    private File cacheFile(String cloudId) {
        return new File(cacheDir, MD5Util.encrypt(cloudId));
    }

    private static String md5(File file) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        return String.format("%032x", new BigInteger(1, digest));
    }

    public APFileQueryResult queryCacheFile(String cloudId) {
        APFileQueryResult result = new APFileQueryResult();
        File file = cacheFile(cloudId);
        result.success = file.isFile();
        result.path = result.success ? file.getAbsolutePath() : null;
        return result;
    }

    public APFileDownloadRsp downLoadSync(APFileReq req, APFileDownCallback callback, String biz) {
        APFileDownloadRsp rsp = new APFileDownloadRsp();
        rsp.setFileReq(req);
        File file = cacheFile(req.getCloudId());
        if (callback != null) {
            callback.onDownloadStart(null);
        }
        try {
            if (!file.isFile()) {
                if (!req.getCloudId().matches("(?i)(https?|file):.*")) {
                    throw new IllegalArgumentException("no file cloud here for " + req.getCloudId());
                }
                cacheDir.mkdirs();
                File part = new File(file.getPath() + ".part");
                try (InputStream in = new URL(req.getCloudId()).openStream(); OutputStream out = new FileOutputStream(part)) {
                    in.transferTo(out);
                }
                part.renameTo(file);
            }
            if (req.getMd5() != null && !req.getMd5().equalsIgnoreCase(md5(file))) {
                file.delete();
                rsp.setRetCode(4);
            } else {
                req.setSavePath(file.getAbsolutePath());
                rsp.setRetCode(0);
            }
        } catch (Exception e) {
            rsp.setRetCode(1);
        }
        if (callback != null) {
            if (rsp.getRetCode() == 0) {
                callback.onDownloadFinished(null, rsp);
            } else {
                callback.onDownloadError(null, rsp);
            }
        }
        return rsp;
    }
}
