package com.belbevo.letbuy.constants;

/**
 * 常用常量类
 *
 *
 */
public class StringConstants {

	/**
	 * 标题参数的键
	 */
	public static final String TITLE = "title";

	/**
	 * android端已经安装过后的标志
	 */
	public static final String firstEntry = "firstEntry";

	/**
	 * 头像图片
	 */
	public static final String head_image = "headImg";


	/**
	 * 地图搜索城市
	 */
	public static final String MAP_CITY="长沙";

	/**
	 * 地图搜索关键字：便利店
	 */
	public static final String MAP_KEYWORD_BIANLIDIAN="便利店";
	/**
	 * 地图搜索关键字：超市
	 */
	public static final String MAP_KEYWORD_MARKET="超市";
	
	
	/**
	 * 短信验证的APPKEY 
	 */
	public static final String SMS_APPKEY="YOUR_SMS_APPKEY";
	
	/**
	 * 短信验证的APPSecret
	 */
	public static final String SMS_APPSECRET="YOUR_SMS_APPSECRET";
	

	/**
	 * Umeng推送 type
	 */
	
	public static final String UMENG_TYPE="belbevo";
	/**
	 * Umeng推送 msg_type
	 */
	public static final String UMENG_MSG_TYPE="typeid";
}
