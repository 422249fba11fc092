package com.belbevo.letbuy.entity;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 小店、便利店和超市的数据
 * 
 */
public class XiaoDianModel implements Serializable {

	/**
	 * 小店名称
	 */
	public String name;

	/**
	 * 小店地址
	 */
	public String address;
	/**
	 * 小店坐标
	 */
	public LatLng location;

	/**
	 * 联系电话
	 */
	public String phoneNumber;

}
