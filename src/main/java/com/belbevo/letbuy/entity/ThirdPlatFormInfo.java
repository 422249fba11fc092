package com.belbevo.letbuy.entity;

import java.io.Serializable;

/**
 * 用户在第三方平台登录后，由第三方服务器返回的数据
 * 
 *
 * 
 */
public class ThirdPlatFormInfo implements Serializable {
	/**
	 * openId
	 */
	public String openid;
	/**
	 * 呢称
	 */
	public String uname;
	/**
	 * 性别
	 */
	public String sex;
	/**
	 * 头像
	 */
	public String headimg;
	/**
	 * 平台
	 */
	public String platform;

}
