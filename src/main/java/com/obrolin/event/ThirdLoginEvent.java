/*
 * Carries a third-party login outcome: success flag plus raw response text.
 */
package com.obrolin.event;

import com.obrolin.base.BaseEvent;

/**
 * Description:第三方登陆接口事件
 */
public class ThirdLoginEvent extends BaseEvent {

    public boolean isLoginSuccess;
    public String response;


}
