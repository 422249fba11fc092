/*
 * Carries the single integer result code of a receipt upload.
 */
package com.belbevo.letbuy.entity;

public class UploadXiaoPiaoResult {
	/**
	 * 小票上传的返回结果
	 */
	public int result;
}
