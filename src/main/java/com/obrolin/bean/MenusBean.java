package com.obrolin.bean;

/**
 * Describes one menu item's look and behavior. Every attribute is a string, including the sizes,
 * the alpha and the hide flag.
 */
public class MenusBean {
    public String backColor ;
    public String eventString ;
    public String iconImage ;
    public String isHide ;
    public String redPoint ;
    public String tag ;
    public String text ;
    public String textColor ;
    public String textSize ;
    public String alpha;
}
