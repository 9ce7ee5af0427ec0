/*
 * Holds the name and code of the chosen province, city and district. It has setters only, so its
 * values are read out only as a whole, for example when GsonUtil.bean2Json turns it into JSON.
 */
package com.obrolin.bean;

/**
 * 城市选择器返回给页面的数据
 */
public class JSProvinceBean {
    private String provinceName;
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private String districtName;
    private String districtCode;

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }
}
