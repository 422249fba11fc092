/*
 * Abstract base whose subclasses each decide what counts as empty through isNull.
 */
package com.belbevo.letbuy.entity;

public abstract class ItemDataModel {
	/**
	 * 判断对象是否为空，这边对象因为用到多泰，所以不是仅仅判断是不是null
	 */
	public abstract boolean isNull();
}
