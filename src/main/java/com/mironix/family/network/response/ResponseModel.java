package com.mironix.family.network.response;

/**
 * 接口返回的统一数据结构：code 为 200 表示成功，message 为服务器信息，data 为数据
 */
public class ResponseModel<T> {

    public static final int SUCCESS = 200;

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
