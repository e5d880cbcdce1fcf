// Stand-in for the mPaaS Lottie parameters: where the animation comes from (inline json or a resource url
// fetched as a zip), its variable values and the images loaded for it.
package com.mpaas.mobile.beehive.lottie.player;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LottieParams {
    /** An image of the animation, as bytes; null bytes when it could not be read. */
    public static class Asset {
        public final byte[] data;

        public Asset(byte[] data) {
            this.data = data;
        }

        public Asset(InputStream in) {
            byte[] bytes;
            try {
                bytes = in.readAllBytes();
            } catch (IOException e) {
                bytes = null;
            }
            this.data = bytes;
        }
    }

    private String djangoId;
    private String placeholder;
    private String lottieJson;
    private String md5;
    private Map<String, String> lottieParams;
    private File lottieFile;
    private final Map<String, Asset> assets = Collections.synchronizedMap(new HashMap<>());
    private Asset placeHolderAsset;

    public String getDjangoId() {
        return djangoId;
    }

    public void setDjangoId(String djangoId) {
        this.djangoId = djangoId;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getLottieJson() {
        return lottieJson;
    }

    public void setLottieJson(String lottieJson) {
        this.lottieJson = lottieJson;
    }

    /** A url of the json itself: none here, the resource id is used. */
    public String getPath() {
        return null;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getElementId() {
        return djangoId;
    }

    /** A base for image names when there is no unzipped folder: none here. */
    public String getAssetsPath() {
        return null;
    }

    /** A variable Lottie has ${name} places in its json. */
    public boolean isVariableLottie() {
        return lottieJson != null && lottieJson.contains("${");
    }

    public Map<String, String> getLottieParams() {
        return lottieParams;
    }

    public void setLottieParams(Map<String, String> lottieParams) {
        this.lottieParams = lottieParams;
    }

    public void setupLottieJsonWithVariableParams() {
        lottieJson = LottieHelper.replaceLottieStringWithParams(lottieJson, lottieParams);
    }

    public File getLottieFile() {
        return lottieFile;
    }

    public void setLottieFile(File lottieFile) {
        this.lottieFile = lottieFile;
    }

    public Map<String, Asset> getAssets() {
        return assets;
    }

    public Asset getPlaceHolderAsset() {
        return placeHolderAsset;
    }

    public void setPlaceHolderAsset(Asset asset) {
        this.placeHolderAsset = asset;
    }

    @Override
    public String toString() {
        return "LottieParams{djangoId=" + djangoId + ", placeholder=" + placeholder + ", md5=" + md5
                + ", variables=" + lottieParams + ", file=" + lottieFile + "}";
    }
}
