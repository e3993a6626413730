/*
 * Single data string exchanged with the page, such as scanned text or clipboard text.
 */
package com.zallero.yanzhao.webbean;

public class JsCodeBean {
    private String data;

    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
}
