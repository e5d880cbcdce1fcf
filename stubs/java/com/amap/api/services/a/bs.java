// Stand-in for the AMap SDK's text helper: UTF-8 text to and from bytes, bytes as Base64 text, and a request
// pattern as the request takes it.
package com.amap.api.services.a;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class bs {
    public static String a(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] a(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    public static String b(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** The pattern as given. */
    public static String c(String pattern) {
        return pattern;
    }
}
