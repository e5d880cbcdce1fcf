package com.zenderix.xinghe.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 功能：反射
 */
public final class ReflectUtils {

    private ReflectUtils() {
        throw new IllegalStateException();
    }

    /**
     * The class given as the index-th type argument of the nearest parameterized superclass of
     * cls (for MainActivity extends MVPActivity&lt;MainPresenterImpl&gt;: MainPresenterImpl), or
     * null.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getT(Class<?> cls, int index) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < 0 || index >= args.length) {
                return null;
            }
            Type arg = args[index];
            if (arg instanceof ParameterizedType) {
                arg = ((ParameterizedType) arg).getRawType();
            }
            return arg instanceof Class ? (Class<T>) arg : null;
        }
        return null;
    }
}
