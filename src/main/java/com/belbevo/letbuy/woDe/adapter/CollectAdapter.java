/*
 * Supplies the favourites list through EasyRecyclerView's RecyclerArrayAdapter. The base class
 * holds the CollectModel data, and this subclass only creates holders, passing the parent
 * ViewGroup to CollectViewHolder's constructor.
 */
package com.belbevo.letbuy.woDe.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.belbevo.letbuy.entity.CollectModel;
import com.belbevo.letbuy.woDe.viewholder.CollectViewHolder;

/**
 * Adapter for the favourites; every row uses CollectViewHolder, whatever the viewType.
 */
public class CollectAdapter extends RecyclerArrayAdapter<CollectModel> {

	public CollectAdapter(Context context) {
		super(context);
	}

	@Override
	public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
		return new CollectViewHolder(parent);
	}
}
