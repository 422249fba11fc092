/*
 * Holds a picture string alongside its addtime and gid strings.
 */
package com.belbevo.letbuy.entity;

public class ShopPicModel {
	public String pic;
	public String addtime;
	public String gid;
}
