/*
 * Two string values that are set on the native side and read out as a whole, since there are
 * setters only.
 */
package com.obrolin.bean;

/**
 * getNativeData 返回给页面的数据
 */
public class NativeDataBean {
    private String parameter;
    private String jsprameter;

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public void setJsprameter(String jsprameter) {
        this.jsprameter = jsprameter;
    }
}
