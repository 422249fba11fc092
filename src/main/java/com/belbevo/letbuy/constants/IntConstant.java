package com.belbevo.letbuy.constants;

/**
 * int类型常量类
 *
 *
 */
public class IntConstant {
	/**
	 * 每页显示10条数据
	 */
	public static final int PAGE_CONTENT_NUMBER = 10;

	/**
	 * 用户昵称的最大长度
	 */
	public static final int USER_NICK_NAME_MAX_LENGTH = 10;
	/**
	 * 邮箱的最大长度
	 */
	public static final int USER_EMAIL_MAX_LENGTH = 20;

	/**
	 * 起始年份
	 */
	public static final int START_TIME = 1970;

	/**
	 * 结束年份
	 */
	public static final int END_TIME = 2016;

	/**
	 * 性别：男
	 */
	public static final int SEX_MAN = 1;
	/**
	 * 性别：女
	 */
	public static final int SEX_FEMAIN = 2;

	/**
	 * Yes
	 */
	public static final int YES = 1;
	/**
	 * No
	 */
	public static final int NO = 0;

	/**
	 * 地图查询页数
	 */
	public static final int MAP_PAGE_NUMBER = 0;
	/**
	 * 地图查询容量
	 */
	public static final int MAP_PAGE_CAPACITY = 5;
	/**
	 * 视图缩放级别
	 */
	public static final float MAP_ZOOM_LEVEL = 16.0f;
	/**
	 * 地图搜索半径
	 */
	public static final int MAP_SEARCH_RADIUS = 20000;
	/**
	 * 地图覆盖物 Z 轴值
	 */
	public static final int MAP_MARKER_Z_INDEX = 5;

	/**
	 * 首页 banner 数量
	 */
	public static final int BANNER_COUNT = 3;


	/**
	 * 列表底部显示Divider
	 */
	public static final int LIST_ITEM_DIVIDER = 8;

	/**
	 * 反馈内容的最少字数
	 */
	public static final int FADEBACK_MIN_CHARS=5;

	/**
	 * 最多上传的小票数目
	 */
	public static final int MAX_UPLOAD_XIAOPIAO=18;

	
}
