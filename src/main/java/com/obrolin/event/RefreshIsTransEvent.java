package com.obrolin.event;

import com.obrolin.base.BaseEvent;

/**
 * Description:刷新是否透明按钮事件
 */
public class RefreshIsTransEvent extends BaseEvent  { }
