package com.belbevo.letbuy.entity;

/**
 * 系统消息
 * 
 *
 * 
 */
public class XiaoXiModel {
	/** 消息ID */
	public int id;
	/** 用户ID */
	public int uid;
	/** 消息内容 */
	public String content;
	/** 消息类型 */
	public int type;
	/** 消息时间 */
	public String addtime;
}
