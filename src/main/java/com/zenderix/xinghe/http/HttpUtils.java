/*
 * Builds the shared OkHttp client and Retrofit instance once and hands out a lazily created
 * APICompat proxy. init must run before compat or getClient, because compat dereferences
 * retrofitCompat and getClient returns null until then. Each request passes through
 * CustomInterceptor and then an interceptor that stamps version and device headers, and responses
 * are parsed by the first converter factory that accepts the type.
 */
package com.zenderix.xinghe.http;

import android.os.Build;

import com.zenderix.xinghe.App;
import com.zenderix.xinghe.http.conveter.FastJsonConvertFactory;
import com.zenderix.xinghe.http.conveter.GsonCatchFactory;
import com.zenderix.xinghe.http.intercepter.CustomInterceptor;
import com.zenderix.xinghe.utils.AppUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 功能：HTTP封装
 */

public final class HttpUtils {

    private static volatile OkHttpClient okHttpClient;
    private static volatile Retrofit retrofitCompat;

    private static volatile APICompat apiCompat;

    private static FastJsonConvertFactory fastJsonConvertFactory = new FastJsonConvertFactory();

    private HttpUtils() {
        throw new IllegalStateException();
    }

    public static void init() {
        // Double-checked locking on the volatile retrofitCompat makes repeated or concurrent init
        // calls build the client only once.
        if (retrofitCompat == null) {
            synchronized (HttpUtils.class) {
                if (retrofitCompat == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .addInterceptor(new CustomInterceptor());

                    // 为每个请求添加版本和设备信息请求头
                    builder.addInterceptor(chain -> {
                            Request request = chain.request();
                            // header replaces any existing value with the same name, and method
                            // re-applies the original method and body so only the headers change.
                            Request.Builder newBuilder = request.newBuilder()
                                    .header("appversion", AppUtils.getVerName())
                                    .header("device", Build.BRAND + "  " + Build.MODEL + "  " + Build.VERSION.RELEASE)
                                    .header("deviceuuid", App.deviceUUID)
                                    .method(request.method(), request.body());
                                    return chain.proceed(newBuilder.build());
                    });

                    okHttpClient = builder.build();

                    // Retrofit consults converter factories in the order added, so
                    // GsonCatchFactory is asked before the FastJson one; the base URL comes from
                    // the xinghe.server system property when it is set.
                    retrofitCompat = new Retrofit.Builder()
                            .baseUrl(System.getProperty("xinghe.server", "https://api.service.example/"))
                            .client(okHttpClient)
                            .addConverterFactory(GsonCatchFactory.create())
                            .addConverterFactory(fastJsonConvertFactory)
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build();


                }
            }
        }
    }

    public static APICompat compat() {
        if (apiCompat == null) {
            apiCompat = retrofitCompat.create(APICompat.class);
        }
        return apiCompat;
    }


    public static OkHttpClient getClient() {
        return okHttpClient;
    }
}
