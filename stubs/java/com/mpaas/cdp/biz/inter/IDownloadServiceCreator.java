// Stand-in for the mPaaS CDP download service factory: ad images go through the Lottie download utilities
// (the multimedia file service and its cache).
package com.mpaas.cdp.biz.inter;

import android.text.TextUtils;

import com.mpaas.cdp.api.IMCdpDownFileApi;
import com.mpaas.mobile.beehive.lottie.util.DownloadFileUtils;

public class IDownloadServiceCreator {
    public static IMCdpDownFileApi create() {
        return new IMCdpDownFileApi() {
            @Override
            public String getImageLocalPathCache(String url) {
                return DownloadFileUtils.getImageLocalPathCache(url);
            }

            @Override
            public void putImageLocalPathCache(String url, String path) {
                DownloadFileUtils.putImageLocalPathCache(url, path);
            }

            @Override
            public String loadUrlBySync(String url, String biz, String defaultImageUrl) {
                String path = DownloadFileUtils.loadMeidaSyncAsString(url, biz, null);
                if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(defaultImageUrl)) {
                    path = DownloadFileUtils.loadMeidaSyncAsString(defaultImageUrl, biz, null);
                }
                return path;
            }

            @Override
            public String queryCacheFile(String key) {
                return DownloadFileUtils.queryCacheFile(key);
            }
        };
    }
}
