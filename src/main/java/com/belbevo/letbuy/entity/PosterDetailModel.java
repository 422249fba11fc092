package com.belbevo.letbuy.entity;

import java.util.List;

/**
 * Poster detail; the pic and shop lists stay null if never filled.
 */
public class PosterDetailModel {
	/** 海报id */
	public int id;
	/** 标题 */
	public String pname;
	/** 图片 */
	public String pcover;
	/** 类型名称 */
	public String typename;
	/** 添加时间 */
	public String pubdate;
	/** 是否被收藏 */
	public int is_collect;
	/** 图片json数组 */
	public List<ShopPicModel> pic;

	/** 所有商家 */
	public List<ShopModel> shop;
}
