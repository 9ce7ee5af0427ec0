package com.obrolin.event;

import com.obrolin.base.BaseEvent;

/**
 * Description:WebView跳转接口事件
 */
public class ThirdEvent extends BaseEvent { }
