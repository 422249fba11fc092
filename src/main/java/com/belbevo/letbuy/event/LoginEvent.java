package com.belbevo.letbuy.event;

/**
 * 说明：登录成功
 */
public class LoginEvent {
}
