package com.belbevo.letbuy.view.AddressSelectView;

/**
 * Wheel clicked listener interface
 * 滚轮被点击时监听
 * 点击事件处理
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * @param wheel the wheel view 滚轮view
	 * @param itemIndex the index of clicked item  点击item的索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
