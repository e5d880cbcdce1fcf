/*
 * Wraps a payload with a SUCCESS, ERROR or LOADING status and an int code. The code's message text
 * is looked up from ErrorCode when the object is built. The three factories choose the status, and
 * success and loading always pass NONE_ERROR's code.
 */
package com.zenderix.xinghe.module.message.bean;

/**
 * A generic class that holds a value with its loading status.
 */
public class Resource<T> {
    public final String message;
    public final int code;

    public final Status status;

    public final T data;

    public Resource(Status status, T data, int code) {
        this.status = status;
        this.data = data;
        this.code = code;
        // The message is derived once here, and fromCode's result is dereferenced, so it must not
        // be null for the given code.
        this.message = ErrorCode.fromCode(code).getMessage();//状态码转消息提示
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, ErrorCode.NONE_ERROR.getCode());
    }

    /**
     * code is an error code that is turned into text by the constructor.
     */
    public static <T> Resource<T> error(int code, T data) {
        return new Resource<>(Status.ERROR, data, code);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, ErrorCode.NONE_ERROR.getCode());
    }

    /**
     * Compares status, message and data but not code, so two errors whose codes map to the same
     * message count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Resource<?> resource = (Resource<?>) o;

        if (status != resource.status) return false;
        if (message != null ? !message.equals(resource.message) : resource.message != null)
            return false;
        return data != null ? data.equals(resource.data) : resource.data == null;

    }

    @Override
    public int hashCode() {
        // Mixes the same three fields as equals and leaves code out to stay consistent with it.
        int result = status.hashCode();
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Resource{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
