/*
 * Groups the home page's sign-in flag, banners, activities and posters, and can pick one activity
 * by its home_type.
 */
package com.belbevo.letbuy.entity;

import java.util.List;

public class HomePageData {
	/**
	 * 是否已经签到
	 */
	public int signed;
	/**
	 * banner
	 */
	public List<BannerModel> banner;
	/**
	 * 活动
	 */
	public List<HomeActivityModel> activity;
	/**
	 * 海报
	 */
	public List<PosterModel> poster;

	/**
	 * Scans in list order and returns the first match. On a null list or no match it returns a
	 * fresh empty model, never null, so callers read 0 or null fields directly.
	 */
	public HomeActivityModel getActivityByHomeType(int home_type) {
		if (activity != null) {
			for (HomeActivityModel homeActivityModel : activity) {
				if (homeActivityModel.home_type == home_type) {
					return homeActivityModel;
				}
			}
		}
		return new HomeActivityModel();
	}
}
