/*
 * Describes a nearby shop and is Serializable as a whole. The no-argument constructor leaves every
 * field at its default. The PoiInfo constructor first looks in GoGouFragment.initDatas for a shop
 * with the same name and copies all its fields. Only when no such shop exists does it build the
 * entry from the map search result, computing the distance from the current location.
 */
package com.belbevo.letbuy.entity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.belbevo.letbuy.base.GoGouFragment;
import com.belbevo.letbuy.base.MyApplication;
import com.belbevo.letbuy.utils.MyLog;

import java.io.Serializable;

public class NearShopModel implements Serializable {

	public int id;
	/** 商铺名称 */
	public String sname;
	/** 店铺封面 */
	public String scover;
	/** 商家地址 */
	public String address;
	/** 联系电话 */
	public String phone;
	/** 商家描述 */
	public String desc;
	/** 添加时间 */
	public String addtime;
	/** 经度 */
	public double lng;
	/** 纬度 */
	public double lat;

	public NearShopModel() {
	}

	/**
	 * 百度搜索获取到的商家信息
	 * @param poiInfo
	 */
	public NearShopModel(PoiInfo poiInfo) {
		NearShopModel nearShopModel=null;
		// Each element is cast to NearShopModel, so initDatas must hold only that type. Matching
		// is by exact name equality, and the first hit wins.
		for (Object tempObj : GoGouFragment.initDatas) {
			NearShopModel tempModel = (NearShopModel) tempObj;
			if (tempModel.sname.equals(poiInfo.name)) {//如果获取的商家信息在initDatas中存在，则直接给它赋值
				nearShopModel = tempModel;
				break;
			}
		}
		if (nearShopModel != null) {
			this.id=nearShopModel.id;
			this.sname=nearShopModel.sname;
			this.scover=nearShopModel.scover;
			this.address=nearShopModel.address;
			this.phone=nearShopModel.phone;
			this.desc=nearShopModel.desc;
			this.addtime=nearShopModel.addtime;
			this.lng=nearShopModel.lng;
			this.lat=nearShopModel.lat;
			this.distance=nearShopModel.distance;
		}else {
			//如果获取的商家信息在initDatas中不存在，那就是百度地图返回的信息了
			this.sname=poiInfo.name;
			this.address=poiInfo.address;
			this.phone=poiInfo.phoneNum;
			this.lng=poiInfo.location.longitude;
			this.lat=poiInfo.location.latitude;
			// Distance stays 0 when MyApplication has no current location. Otherwise it is the
			// DistanceUtil.getDistance value from that location to the POI, truncated to int, so
			// 153.8 becomes 153.
			int distance=0;
			if (MyApplication.getMyLocation()!=null) {
				LatLng yuanDian=new LatLng(MyApplication.getMyLocation().getLatitude(),MyApplication.getMyLocation().getLongitude());				
				distance=(int) DistanceUtil.getDistance(yuanDian,poiInfo.location);
			}
			// Stored as a String, the same type as the distance copied from a matched shop.
			this.distance=Integer.toString(distance);
			MyLog.i(this,"百度地图获取的距离是："+this.distance);
		}
	}

	/** 商家距离你有多少米 (从服务器获取的以M为单位) */
	public String distance;

}
