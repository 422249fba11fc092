/*
 * Serializable poster summary: id, name, cover image, type name and publish date.
 */
package com.belbevo.letbuy.entity;

import java.io.Serializable;

public class PosterModel implements Serializable {
	public int id;
	/**
	 * 标题
	 */
	public String pname;
	/**
	 * 图片
	 */
	public String pcover;
	/**
	 * 类型名称
	 */
	public String typename;

	/**
	 * 添加时间
	 */
	public String pubdate;

}
