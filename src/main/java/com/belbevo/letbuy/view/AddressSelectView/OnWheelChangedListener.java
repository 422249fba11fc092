package com.belbevo.letbuy.view.AddressSelectView;

/**
 * Wheel changed listener interface 滚轮变互时监听
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed  item从一个改变到另一个
	 *
	 * @param wheel wheel view whose value was changed
	 * @param oldValue old wheel value  旧的滚轮的值
	 * @param newValue new wheel value  新的滚轮的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
