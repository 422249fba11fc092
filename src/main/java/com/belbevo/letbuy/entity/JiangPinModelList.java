/*
 * Wraps JiangPinModel entries under the field record, not result.
 */
package com.belbevo.letbuy.entity;

import java.util.List;

public class JiangPinModelList {

	public List<JiangPinModel> record;

}
