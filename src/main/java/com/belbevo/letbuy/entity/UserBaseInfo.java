package com.belbevo.letbuy.entity;

/**
 * 从服务器返回的用户信息
 * 
 *
 * 
 */
public class UserBaseInfo {
	/** 地址 */
	public String address;
	/** 出生年月 */
	public String birthday;
	/** 邮箱 */
	public String email;
	/** 头像图片 */
	public String headimg;
	/** UID */
	public int uid;
	/** 用户昵称 */
	public String uname;
	// 性别，0保密，1男，2女
	public int sex;
	// 是否已绑定微信
	public int is_weixin;
	// 是否已绑定微博
	public int is_weibo;
	// 是否已绑定腾讯QQ
	public int is_qq;
	// 用户电话
	public String phone;
	/**
	 * mytoken stays null and integral stays 0 until set; sex 0 means undisclosed, which is a real
	 * value.
	 */
	public String mytoken;
	public int integral;
}
