package com.obrolin.bean;

/**
 * 第三方登录的 AccessToken（HomeActivity 中仅声明，尚未使用）
 */
public class AccessToken {
}
