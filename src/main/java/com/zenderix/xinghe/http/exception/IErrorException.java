/*
 * Runtime exception holding a server code and message; the one-argument form uses code -1.
 */
package com.zenderix.xinghe.http.exception;

/**
 * 功能：服务器或业务返回的错误，携带服务器的 code 和 msg（getMessage() 同 msg）。
 */
public class IErrorException extends RuntimeException {

    private final int code;
    private final String msg;

    public IErrorException(int code, String msg) {
        super(msg);
        this.code = code;
        // getMsg never returns null, while getMessage keeps a null message as passed.
        this.msg = msg == null ? "" : msg;
    }

    public IErrorException(String msg) {
        this(-1, msg);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
