/*
 * Holds one small-shop list row: image URL, name, minimum order, delivery fee and average delivery
 * time. These sit behind private fields with matching getter and setter pairs. As an ItemDataModel
 * subclass it supplies its own isNull.
 */
package com.belbevo.letbuy.entity;

/**
 * 附近小店 首页 在店铺列表中的每条item的数据
 * 
 *
 * 
 */
public class XiaoDianItemModel extends ItemDataModel {

	/**
	 * 小店图片
	 */
	private String imgUrl;
	/**
	 * 小店名称
	 */
	private String name;
	/**
	 * 小店起送价
	 */
	private int qiSongJia;
	/**
	 * 配送费
	 */
	private int peiSongFei;
	/**
	 * 小店平均配送时间
	 */
	private int needTime;

	@Override
	public boolean isNull() {
		return this == null;
	}

	/**
	 * All fields stay null or 0 until their setters run.
	 */
	public XiaoDianItemModel() {
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getQiSongJia() {
		return qiSongJia;
	}

	public void setQiSongJia(int qiSongJia) {
		this.qiSongJia = qiSongJia;
	}

	public int getPeiSongFei() {
		return peiSongFei;
	}

	public void setPeiSongFei(int peiSongFei) {
		this.peiSongFei = peiSongFei;
	}

	public int getNeedTime() {
		return needTime;
	}

	public void setNeedTime(int needTime) {
		this.needTime = needTime;
	}

}
