/*
 * Binds a list of JiangPinModel prize records to a RecyclerView through the easyrecyclerview array
 * adapter. It creates a new JiangPinViewHolder for each row, and that holder inflates and fills
 * the row.
 */
package com.belbevo.letbuy.woDe.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.belbevo.letbuy.entity.JiangPinModel;
import com.belbevo.letbuy.woDe.viewholder.JiangPinViewHolder;

public class JiangPinAdapter extends RecyclerArrayAdapter<JiangPinModel> {
	
	public JiangPinAdapter(Context context) {
		super(context);
	}
	
	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
		return new JiangPinViewHolder(parent);
	}
}
