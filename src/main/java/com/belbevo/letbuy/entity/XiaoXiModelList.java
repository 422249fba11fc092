/*
 * Wraps a list of XiaoXiModel messages under the single field result.
 */
package com.belbevo.letbuy.entity;

import java.util.List;

public class XiaoXiModelList {
	public List<XiaoXiModel> result;
}
