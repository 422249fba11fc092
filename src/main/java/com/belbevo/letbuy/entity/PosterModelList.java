/*
 * Wraps a list of PosterModel entries under the single field result.
 */
package com.belbevo.letbuy.entity;

import java.util.List;

public class PosterModelList {
	public List<PosterModel> result;
}
