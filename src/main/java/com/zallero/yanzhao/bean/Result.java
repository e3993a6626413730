/*
 * Generic server envelope of code, message and payload, filled by Gson from response JSON.
 */
package com.zallero.yanzhao.bean;

// 服务器返回：code 为 "0" 表示成功
public class Result<T> {
    private String code;
    private String message;
    private T data;

    public String getCode() { return code; }
    public String getMessage() { return message; }
    public T getData() { return data; }
}
