/*
 * Retrofit converter factory that parses response bodies with fastjson into the type Retrofit
 * requests; it offers no request-body converter.
 */
package com.zenderix.xinghe.http.conveter;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 功能：fastjson 解析返回体。
 */
public class FastJsonConvertFactory extends Converter.Factory {

    public FastJsonConvertFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // The whole body is read as a string; the finally closes it even when parsing
                    // throws, and fastjson's exceptions propagate unchanged.
                    return JSON.parseObject(value.string(), type);
                } finally {
                    value.close();
                }
            }
        };
    }
}
