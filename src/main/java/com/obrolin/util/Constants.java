/*
 * Holds one shared constant, an application package name.
 */
package com.obrolin.util;

public class Constants {
    /**
     * 微信的包名
     */
    public static final String PACKAGE_NAME_WX = "com.tencent.mm";
}
