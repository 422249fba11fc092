package com.belbevo.letbuy.event;

/**
 * 说明：收到推送消息
 */
public class ReceivePushMsgEvent {
}
