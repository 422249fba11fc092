/*
 * Serializable holder for a market's id, name and poster image, all given through the
 * three-argument constructor.
 */
package com.belbevo.letbuy.entity;

import java.io.Serializable;

/**
 * 专门用来记录【张贴海报--超市贴】
 * 
 * 
 */
public class MarketHaiBaoModel implements Serializable {
	/**
	 * 市场id
	 */
	public String marketId;
	/**
	 * 市场名称
	 */
	public String marketName;
	/**
	 * 海报图片
	 */
	public String haiBaoImg;

	public MarketHaiBaoModel(String marketId, String marketName, String haiBaoImg) {
		super();
		this.marketId = marketId;
		this.marketName = marketName;
		this.haiBaoImg = haiBaoImg;
	}

}
