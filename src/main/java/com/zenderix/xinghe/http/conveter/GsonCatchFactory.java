/*
 * Retrofit converter built on Gson. It reads the body into a string first, so the text is still
 * there when the typed parse fails. A failed parse is turned into an IErrorException carrying the
 * server's code and msg when the body is a JSON object.
 */
package com.zenderix.xinghe.http.conveter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.zenderix.xinghe.http.exception.IErrorException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 功能：Gson 解析返回体。解析失败时不抛 Gson 的异常，而是抛出 IErrorException，
 * code 和 msg 取自返回的 JSON（例如 {"code":401,"msg":"缺少 token","data":""} 的 data 无法解析成实体）。
 */
public final class GsonCatchFactory extends Converter.Factory {

    private final Gson gson;

    private GsonCatchFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonCatchFactory create() {
        return new GsonCatchFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Gson caches adapters per type, so repeated lookups here stay cheap.
        return new CatchConverter<>(gson.getAdapter(TypeToken.get(type)));
    }

    private static final class CatchConverter<T> implements Converter<ResponseBody, T> {
        private final TypeAdapter<T> adapter;

        CatchConverter(TypeAdapter<T> adapter) {
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            String body;
            try {
                // A failure while reading propagates as the IOException; only parse failures are
                // converted.
                body = value.string();
            } finally {
                value.close();
            }
            try {
                return adapter.fromJson(body);
            } catch (Exception e) {
                IErrorException error = fromBody(body);
                error.initCause(e);
                throw error;
            }
        }

        private static IErrorException fromBody(String body) {
            try {
                JsonElement element = JsonParser.parseString(body);
                if (element.isJsonObject()) {
                    JsonObject object = element.getAsJsonObject();
                    // A missing code gives -1; a non-numeric code such as "abc" throws inside
                    // getAsInt and falls through to the generic error.
                    int code = object.has("code") ? object.get("code").getAsInt() : -1;
                    // A missing or JSON-null msg gets the default text; an object-valued msg
                    // throws and also falls through.
                    String msg = object.has("msg") && !object.get("msg").isJsonNull() ? object.get("msg").getAsString() : "数据解析异常";
                    return new IErrorException(code, msg);
                }
            } catch (RuntimeException ignored) {
                // not JSON at all
            }
            // Reached for arrays, primitives and text that is not JSON, always with code -1.
            return new IErrorException("数据解析异常");
        }
    }
}
