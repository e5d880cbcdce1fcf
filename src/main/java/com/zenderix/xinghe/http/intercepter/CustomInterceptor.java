package com.zenderix.xinghe.http.intercepter;

import android.os.Build;

import com.zenderix.xinghe.App;
import com.zenderix.xinghe.utils.AppUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Adds app and device headers to non-form requests and appends the headToken to their JSON body.
 */
public class CustomInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Form-encoded and bodiless requests (and a POST without fields, whose empty body has no
        // content type) pass through untouched; every other body is re-sent as a JSON POST with
        // the token added.
        if (request.body() != null && request.body().contentType() != null && !request.body().contentType().toString().contains("application/x-www-form-urlencoded")) {
            Buffer buffer = new Buffer();
            Charset UTF8 = Charset.forName("UTF-8");
            Charset charset = UTF8;

            MediaType contentType = request.body().contentType();
            if (contentType != null) {
                // Decode with the body's declared charset, falling back to UTF-8 when none is
                // declared.
                charset = contentType.charset(UTF8);
            }
            request.body().writeTo(buffer);
            String body = buffer.readString(charset);

            String appVersion = AppUtils.getVerName();
            String device = Build.BRAND + "  " + Build.MODEL + "  " + Build.VERSION.RELEASE;

            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json" + ";charset=UTF-8"), append(body));
            // The original method is replaced by POST; addHeader adds these alongside headers
            // already present.
            Request jsonRequest = request.newBuilder()
                    .addHeader("Content-Type", "application/json;charset=UTF-8")
                    .addHeader("appversion", appVersion)
                    .addHeader("device", device)
                    .addHeader("deviceuuid", App.deviceUUID)
                    .post(requestBody)
                    .build();
            return chain.proceed(jsonRequest);

        } else {
            return chain.proceed(request);
        }

    }

    /**
     * {"a":1} becomes {"a":1,"headToken":"T"}, and {} or an empty body becomes {"headToken":"T"};
     * a body that is not a JSON object is sent as it is.
     */
    private static String append(String s) {

        StringBuilder parameters = new StringBuilder();
        if(s.isEmpty() || s.equals("{}")) {
            parameters.append("{");
        }else if(!s.startsWith("{") || !s.endsWith("}")) {
            return s;
        }else {
            parameters.append(s.substring(0,s.length()-1)).append(",");
        }
        parameters.append("\"headToken\":\"").append(App.HEAD_TOKEN).append("\"}");
        return parameters.toString();
    }

}
