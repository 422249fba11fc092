/*
 * Pairs a category name with the number of goods in it.
 */
package com.belbevo.letbuy.entity;

public class GoodCategoryModel {
	/**分类名称*/
	public String name;
	/**该分类中商品总数*/
	public int goodCount;
}
