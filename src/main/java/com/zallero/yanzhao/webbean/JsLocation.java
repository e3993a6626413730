/*
 * Location reply to the page, with every field a string; Gson writes lng as "120.5" for longitude
 * 120.5. Fields are set one by one and are read only by serialisation.
 */
package com.zallero.yanzhao.webbean;

public class JsLocation {
    private String province;
    private String city;
    private String district;
    private String code;
    private String address;
    private String lng;
    private String lat;

    public void setProvince(String province) { this.province = province; }
    public void setCity(String city) { this.city = city; }
    public void setDistrict(String district) { this.district = district; }
    public void setCode(String code) { this.code = code; }
    public void setAddress(String address) { this.address = address; }
    public void setLng(String lng) { this.lng = lng; }
    public void setLat(String lat) { this.lat = lat; }
}
