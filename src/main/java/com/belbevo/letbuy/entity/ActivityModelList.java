/*
 * Wraps a list of ActivityModel items under the single field result.
 */
package com.belbevo.letbuy.entity;

import java.util.List;

public class ActivityModelList {
	public List<ActivityModel> result;
}
