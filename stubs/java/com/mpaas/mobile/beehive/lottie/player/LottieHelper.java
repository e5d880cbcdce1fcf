// Stand-in for the mPaaS Lottie helper: fetching an animation (a zip by resource url, unzipped once; a json
// or image by url), reading its image assets, and filling the ${name} variables of a variable Lottie.
package com.mpaas.mobile.beehive.lottie.player;

import android.util.JsonReader;

import com.alibaba.fastjson.JSON;
import com.mpaas.mobile.beehive.lottie.util.DownloadFileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class LottieHelper {
    private static final String BIZ = "Lottie";

    public static void getResourceFromDjangoId(String djangoId, String md5, DownloadFileUtils.WrapResponseListener listener) {
        File folder = DownloadFileUtils.getLottieFolder(djangoId);
        if (folder == null) {
            String zip = DownloadFileUtils.loadMeidaSyncAsString(djangoId, BIZ, md5);
            if (zip.isEmpty() || !DownloadFileUtils.unzipLottieSync(djangoId, zip)) {
                listener.onError("cannot load " + djangoId);
                return;
            }
            folder = DownloadFileUtils.getLottieFolder(djangoId);
        }
        File[] jsons = folder == null ? null : folder.listFiles((dir, name) -> name.endsWith(".json"));
        if (jsons == null || jsons.length == 0) {
            listener.onError("no json in " + djangoId);
            return;
        }
        readFile(jsons[0], listener);
    }

    /** A file: url is read in place; others are downloaded (and kept) by DownloadFileUtils. */
    public static void getResourceWithUrl(String url, DownloadFileUtils.WrapResponseListener listener) {
        if (url.startsWith("file:")) {
            readFile(new File(url.substring("file:".length())), listener);
        } else {
            DownloadFileUtils.getFileFromUrl(url, listener);
        }
    }

    private static void readFile(File file, DownloadFileUtils.WrapResponseListener listener) {
        try (InputStream in = new FileInputStream(file)) {
            listener.onSuccess(in);
        } catch (IOException e) {
            listener.onError(e.toString());
        }
    }

    public static String replaceLottieStringWithParams(String lottieJson, Map<String, String> params) {
        if (lottieJson == null || params == null) {
            return lottieJson;
        }
        String result = lottieJson;
        for (Map.Entry<String, String> e : params.entrySet()) {
            String quoted = JSON.toJSONString(String.valueOf(e.getValue()));
            result = result.replace("${" + e.getKey() + "}", quoted.substring(1, quoted.length() - 1));
        }
        return result;
    }

    /** Image assets (those with a file name "p"): id to folder "u" + name. */
    public static HashMap<String, String> getAssetsFromJson(JSONObject json) {
        HashMap<String, String> images = new HashMap<>();
        JSONArray assets = json.optJSONArray("assets");
        for (int i = 0; assets != null && i < assets.length(); i++) {
            JSONObject asset = assets.optJSONObject(i);
            if (asset != null && asset.has("p")) {
                images.put(asset.optString("id"), asset.optString("u") + asset.optString("p"));
            }
        }
        return images;
    }

    /** The same, read from the "assets" array at the reader's position. */
    public static HashMap<String, String> prepareAssets(JsonReader reader) throws IOException {
        HashMap<String, String> images = new HashMap<>();
        reader.beginArray();
        while (reader.hasNext()) {
            String id = null;
            String dir = "";
            String name = null;
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "id": id = reader.nextString(); break;
                    case "u": dir = reader.nextString(); break;
                    case "p": name = reader.nextString(); break;
                    default: reader.skipValue();
                }
            }
            reader.endObject();
            if (name != null) {
                images.put(id, dir + name);
            }
        }
        reader.endArray();
        return images;
    }
}
