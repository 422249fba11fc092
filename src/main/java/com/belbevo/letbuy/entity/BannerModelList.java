/*
 * Wraps a list of BannerModel entries under the single field result.
 */
package com.belbevo.letbuy.entity;

import java.util.List;

public class BannerModelList {
	public List<BannerModel> result;
}
