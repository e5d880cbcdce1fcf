package com.zenderix.xinghe.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.zenderix.xinghe.module.bean.JsonAPIBean;
import com.zenderix.xinghe.module.bean.JsonDataBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The offline H5 package the app's pages come from.
 */
public class FormatPackageUrlUtil {

    /**
     * The first package of assets/h5_json.json; null when the file is missing, unreadable or lists none.
     */
    public static JsonDataBean getOffLinePkgInfo(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("h5_json.json"), "UTF-8")) {
            JsonAPIBean bean = new Gson().fromJson(reader, JsonAPIBean.class);
            if (bean == null || bean.getData() == null || bean.getData().isEmpty()) {
                return null;
            }
            return bean.getData().get(0);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
