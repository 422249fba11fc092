package com.belbevo.letbuy.entity;

public class JiangPinModel {
	/**
	 * 奖品类型 0话费 1体验券 2商品
	 */
	public int type;
	/**
	 * 奖品图片
	 */
	public String img;
	/**
	 * 奖品名称
	 */
	public String pname;
	/**
	 * Only type has its codes listed; status has no fixed meaning here.
	 */
	public int status;
	/**
	 * 抽奖时间
	 */
	public String lotterydate;

}
