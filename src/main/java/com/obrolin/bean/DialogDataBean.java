/*
 * Read-only menu item with a label, a color and an event string; it has getters only.
 */
package com.obrolin.bean;

/**
 * Control/Dialog 底部菜单项（页面传入的 menus json）
 */
public class DialogDataBean {
    private String text;
    private String textColor;
    private String eventString;

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getEventString() {
        return eventString;
    }
}
