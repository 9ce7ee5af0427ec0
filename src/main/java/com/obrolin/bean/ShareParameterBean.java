package com.obrolin.bean;

public class ShareParameterBean {
    public String sharevideo ;
    public String shareimage ;
    public String shareurl ;
    public String sharemusic ;
    public String sharecontent ;
    public String sharetitle ;


}
