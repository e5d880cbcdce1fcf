// Stand-in for the mPaaS resource manager: a raw resource read as UTF-8 text.
package com.alipay.mobile.nebula.appcenter.res;

import android.content.res.Resources;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class H5ResourceManager {
    /** Null when the resource cannot be read. */
    public static String readRawFromResource(int id, Resources resources) {
        try (InputStream in = resources.openRawResource(id)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
