/*
 * Holds a shop's location, name and address plus a distance used for ordering. The distance starts
 * at -1 until it is set.
 */
package com.belbevo.letbuy.entity;

public class ShopModel implements Comparable {
	public int id;
	/** 商铺经度 */
	public double lng;
	/** 商铺纬度 */
	public double lat;
	/** 商铺名称 */
	public String sname;
	/** 商铺地址 */
	public String address;

	/**
	 * 当前商家距离你多远？
	 */
	public int distance = -1;

	@Override
	public int compareTo(Object another) {
		if (another instanceof ShopModel) {
			ShopModel shopModel = (ShopModel) another;
			if (shopModel.distance == this.distance) {
				return 0;
			}
			return shopModel.distance > this.distance ? -1 : 1;
		}
		return 0;
	}
}
