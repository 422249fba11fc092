/*
 * Binds XiaoXiModel message items to a RecyclerView through the easyrecyclerview array adapter. It
 * returns a new XiaoXiViewHolder for every view type, and the holder does all inflating and
 * filling.
 */
package com.belbevo.letbuy.woDe.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.belbevo.letbuy.entity.XiaoXiModel;
import com.belbevo.letbuy.woDe.viewholder.XiaoXiViewHolder;

public class XiaoXiAdapter extends RecyclerArrayAdapter<XiaoXiModel> {
	
	public XiaoXiAdapter(Context context) {
		super(context);
	}
	
	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
		return new XiaoXiViewHolder(parent);
	}
}
