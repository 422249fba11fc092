/*
 * Wraps a list of CollectModel entries under the single field result.
 */
package com.belbevo.letbuy.entity;

import java.util.List;

public class CollectModelList {
	public List<CollectModel> result;
}
