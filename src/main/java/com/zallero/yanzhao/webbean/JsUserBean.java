/*
 * Write-only profile of seven string fields sent to the page as JSON; without getters, its values
 * are read only by reflection-based serialisation such as Gson.
 */
package com.zallero.yanzhao.webbean;

public class JsUserBean {
    private String phone;
    private String token;
    private String regionName;
    private String neighNo;
    private String code;
    private String propertyAdminCode;
    private String wechatAppId;

    public void setPhone(String phone) { this.phone = phone; }
    public void setToken(String token) { this.token = token; }
    public void setRegionName(String regionName) { this.regionName = regionName; }
    public void setNeighNo(String neighNo) { this.neighNo = neighNo; }
    public void setCode(String code) { this.code = code; }
    public void setPropertyAdminCode(String propertyAdminCode) { this.propertyAdminCode = propertyAdminCode; }
    public void setWechatAppId(String wechatAppId) { this.wechatAppId = wechatAppId; }
}
