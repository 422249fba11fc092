/*
 * Wraps a list of ReceiptModel entries under the single field result.
 */
package com.belbevo.letbuy.entity;

import java.util.List;

public class ReceiptModelList {
	public List<ReceiptModel> result;
}
