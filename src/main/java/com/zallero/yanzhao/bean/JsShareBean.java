/*
 * Title, description and link from the page's share request, sent as a WeChat web-page message.
 */
package com.zallero.yanzhao.bean;

public class JsShareBean {
    private String title;
    private String description;
    private String url;

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getUrl() { return url; }
}
