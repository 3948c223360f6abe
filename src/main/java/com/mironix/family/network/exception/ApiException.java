package com.mironix.family.network.exception;

/**
 * 接口请求异常，code 为 CustomException 中的错误码或服务器返回的状态码
 */
public class ApiException extends Exception {

    private final int code;

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
