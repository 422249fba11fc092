package com.belbevo.letbuy.entity;

/**
 * Favorite entry; id is the favorite's own number, and cid is a separate ID.
 */
public class CollectModel {
	/**
	 * 收藏编号
	 */
	public int id;
	/**
	 * ID
	 */
	public int cid;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 文章类型
	 */
	public int typeid;
	/**
	 * 类型名称
	 */
	public String typename;
	/**
	 * 添加时间
	 */
	public String pubdate;
	/**
	 * 图片
	 */
	public String litpic;
	
	/**
	 * 时间
	 */
	public String time;

	// home_type==0:海报
	// home_type==1:活动
	// home_type==29:商家活动(注 点击商家活动需要用到type_id去请求详情活动页面)
	public int home_type;

	/**
	 * These have the same names as PosterModel's title and image fields.
	 */
	public String pname;
	public String pcover;
}
