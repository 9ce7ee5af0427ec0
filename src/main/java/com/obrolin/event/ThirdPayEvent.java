/*
 * Carries a third-party payment outcome: success flag plus raw response text.
 */
package com.obrolin.event;

import com.obrolin.base.BaseEvent;

/**
 * Description:第三方支付接口事件
 */
public class ThirdPayEvent extends BaseEvent {

    public boolean isPaySuccess;
    public String response;

}
