/*
 * Page request to open a url; type chooses in-app loading or an external viewer.
 */
package com.zallero.yanzhao.webbean;

public class JsOutSitBean {
    private String url;
    private String type;

    public String getUrl() { return url; }
    public String getType() { return type; }
}
