/*
 * Wraps a list of NearShopModel entries under the single field result.
 */
package com.belbevo.letbuy.entity;

import java.util.List;

public class NearShopModelList {
	public List<NearShopModel> result;
}
