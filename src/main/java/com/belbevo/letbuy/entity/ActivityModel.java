package com.belbevo.letbuy.entity;

/**
 * Activity list item; is_collect and typeid are plain ints and no range is checked here.
 */
public class ActivityModel {
	public int id;
	/**标题*/
	public String title;
	/**图片*/
	public String litpic;
	/**是否被收藏*/
	public int is_collect;
	/**添加时间*/
	public String pubdate;
	/**文章类型*/
	public int typeid;
	
}
