/*
 * Pairs each status code with its prompt text; fromCode scans values() in declaration order and
 * returns the first entry whose code matches.
 */
package com.zenderix.xinghe.module.message.bean;

/**
 * 状态码与提示文字：Resource 由状态码得到它的提示。
 */
public enum ErrorCode {
    NONE_ERROR(0, ""),
    UNKNOWN_ERROR(-1, "未知错误");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * A code with no entry of its own is UNKNOWN_ERROR.
     */
    public static ErrorCode fromCode(int code) {
        // For example, fromCode(0) gives NONE_ERROR, while 404 matches nothing and falls through.
        for (ErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return UNKNOWN_ERROR;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
