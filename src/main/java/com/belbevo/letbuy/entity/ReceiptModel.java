package com.belbevo.letbuy.entity;

/**
 * Receipt record; status 0 means passed, so 0 is a real state and not "unset".
 */
public class ReceiptModel {
	/** 小票id */
	public int id;
	/**用户id */
	public int uid;
	/**申请说明*/
	public String msg;
	/**申请时间*/
	public String addtime;
	/**状态，0通过 1审核中 2驳回*/
	public int status;
	/**图片*/
	public String pic;
}
