/*
 * Event type with no fields of its own; it is told apart only by its class.
 */
package com.obrolin.event;

import com.obrolin.base.BaseEvent;

public class WxPayEvent extends BaseEvent {

}
