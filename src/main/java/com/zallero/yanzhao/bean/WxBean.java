/*
 * Target of a mini-program jump: account username, page path and environment version, read-only.
 */
package com.zallero.yanzhao.bean;

public class WxBean {
    private String username;
    private String path;
    private String envVersion;

    public String getUsername() { return username; }
    public String getPath() { return path; }
    public String getEnvVersion() { return envVersion; }
}
