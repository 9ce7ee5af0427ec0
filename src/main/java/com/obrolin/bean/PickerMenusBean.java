package com.obrolin.bean;

/**
 * Describes one picker menu button: colors, font size, text, tag and a jsCallBack string.
 */
public class PickerMenusBean {
    public String backColor ;
    public String jsCallBack ;
    public String fontSize ;
    public String tag ;
    public String text ;
    public String textColor ;

}
