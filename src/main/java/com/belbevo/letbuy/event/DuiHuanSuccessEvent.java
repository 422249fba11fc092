package com.belbevo.letbuy.event;

/**
 * 说明：兑换成功
 */
public class DuiHuanSuccessEvent {

}
