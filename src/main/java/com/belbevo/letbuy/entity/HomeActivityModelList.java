/*
 * Wraps a HomeActivityModel list. The home_type lookup returns the first match, or null when the
 * list is null or nothing matches.
 */
package com.belbevo.letbuy.entity;

import java.util.List;

public class HomeActivityModelList {
	public List<HomeActivityModel> result;

	public HomeActivityModel getModelByHomeType(int home_type) {
		if (result != null) {
			for (HomeActivityModel model : result) {
				if (model.home_type == home_type) {
					return model;
				}
			}
		}
		return null;
	}
}
