package com.belbevo.letbuy.view.AddressSelectView.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {

	/**
	 * Gets items count
	 * @return the count of wheel items
	 * 获取item的数量
	 */
	public int getItemsCount();
	/**
	 * Get a View that displays the data at the specified position in the data set
	 * @param index the item index
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the wheel item View
	 * 获取在数据集里特定位置的数据View
	 */
	public View getItem (int index, View convertView, ViewGroup parent);

	/**
	 * Get a View that displays an empty wheel item placed before the first or after
	 * the last wheel item.
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the empty item View 
	 * 获取在第一个或者最后一个item空项处放置的空数据
	 */
	public View getEmptyItem (View convertView, ViewGroup parent);
	
	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param observer the object that gets notified when the data set changes.
	 * 注册一个观察者，当数据改变时收到通知
	 */
	public void registerDataSetObserver (DataSetObserver observer);
	

	  /**
	   * Unregister an observer that has previously been registered with this
	   * adapter via {@link #registerDataSetObserver}.
	   * @param observer the object to unregister.
	   * 解绑一个曾被绑定的数据更新监听
	   */
	public void unregisterDataSetObserver (DataSetObserver observer);
}
