package com.belbevo.letbuy.event;

/**
 * 说明：事件总线基类
 */
public class BaseEvent {
}
