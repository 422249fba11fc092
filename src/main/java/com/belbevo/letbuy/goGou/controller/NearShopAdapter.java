/*
 * Recycler adapter for nearby shops that builds every row as a NearShopViewHolder, whatever the
 * view type; the row layout and its data binding live in that holder.
 */
package com.belbevo.letbuy.goGou.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.belbevo.letbuy.entity.NearShopModel;
import com.belbevo.letbuy.goGou.viewholder.NearShopViewHolder;

public class NearShopAdapter  extends RecyclerArrayAdapter<NearShopModel>{
    public NearShopAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new NearShopViewHolder(parent);
    }

}
