package com.belbevo.letbuy.entity;

/**
 * One home banner; its fields are public and unchecked, so cover or title may be null.
 */
public class BannerModel {
	/**banner 图片id*/
	public int id;
	/**对应活动图片*/							
	public String cover;
	/**对应活动标题*/
	public String title;
}
