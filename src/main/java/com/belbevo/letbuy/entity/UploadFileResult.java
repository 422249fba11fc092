package com.belbevo.letbuy.entity;

/**
 * 文件上传结果
 * 
 *
 * 
 */
public class UploadFileResult {
	/** 返回文件大小 */
	public int size;
	/** 返回结果码 */
	public int result;
	/** 图片名称 */
	public String filenames;
}
