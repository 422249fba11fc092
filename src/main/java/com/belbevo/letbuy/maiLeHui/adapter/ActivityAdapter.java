/*
 * Feeds ActivityModel items into the list library's array adapter, which keeps the item list;
 * every row, whatever its view type, gets a new ActivityViewHolder.
 */
package com.belbevo.letbuy.maiLeHui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.belbevo.letbuy.entity.ActivityModel;
import com.belbevo.letbuy.maiLeHui.viewholder.ActivityViewHolder;

public class ActivityAdapter extends RecyclerArrayAdapter<ActivityModel> {

    public ActivityAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActivityViewHolder(parent);
    }
}
