package com.obrolin.base;

/**
 * Name: BaseEvent
 * Description:EventBus事件基类
 */
public class BaseEvent {
}
