/*
 * Binds ReceiptModel receipt records to a RecyclerView through the easyrecyclerview array adapter.
 * Every row, whatever its view type, is a new XiaoPiaoViewHolder, and that holder inflates and
 * fills the row.
 */
package com.belbevo.letbuy.woDe.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.belbevo.letbuy.entity.ReceiptModel;
import com.belbevo.letbuy.woDe.viewholder.XiaoPiaoViewHolder;

public class XiaoPiaoAdapter extends RecyclerArrayAdapter<ReceiptModel> {
	
	public XiaoPiaoAdapter(Context context) {
		super(context);
	}
	
	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
		return new XiaoPiaoViewHolder(parent);
	}
}
