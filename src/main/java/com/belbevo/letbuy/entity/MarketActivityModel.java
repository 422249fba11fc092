/*
 * Carries one display item as plain public strings, and its two constructors fill different
 * subsets of them.
 */
package com.belbevo.letbuy.entity;

/**
 * 专门用来记录【张贴A货--超市贴】、【更多商家 Grid】、【首页活动】、【首页海报】item数据
 * 
 *
 * 
 */
public class MarketActivityModel {
	/**
	 * 市场id
	 */
	public String marketId;
	/**
	 * 市场名称
	 */
	public String marketName;
	/**
	 * 活动名称
	 */
	public String activityName;
	/**
	 * 活动图片
	 */
	public String activityImg;
	/**
	 * 活动时间
	 */
	public String activityTime;

	/**
	 * Fills the market id and name plus the activity name and image; activityTime stays null.
	 */
	public MarketActivityModel(String marketId, String marketName, String activityName, String activityImg) {
		super();
		this.marketId = marketId;
		this.marketName = marketName;
		this.activityName = activityName;
		this.activityImg = activityImg;
	}

	/**
	 * Fills the activity name, image and time; marketId and marketName stay null.
	 */
	public MarketActivityModel(String activityName, String activityImg, String activityTime) {
		super();
		this.activityName = activityName;
		this.activityImg = activityImg;
		this.activityTime = activityTime;
	}

}
