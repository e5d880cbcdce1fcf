// Stand-in for the mPaaS CDP download api: ad images fetched and cached.
package com.mpaas.cdp.api;

public interface IMCdpDownFileApi {
    String getImageLocalPathCache(String url);

    void putImageLocalPathCache(String url, String path);

    /** The local path of the url (or of defaultImageUrl when the url fails), "" when neither loads. */
    String loadUrlBySync(String url, String biz, String defaultImageUrl);

    /** The cached file of the key, or null. */
    String queryCacheFile(String key);
}
