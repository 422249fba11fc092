/*
 * Holds one home-page activity image: id, title, image URL, collected flag and home_type.
 */
package com.belbevo.letbuy.entity;

public class HomeActivityModel {
	/**活动图片ID*/
	public int id;
	/**图片标题*/
	public String title;
	/**图片对应url*/
	public String litpic;
	/**是否被收藏*/
	public int is_collect;

	public int home_type;
}
