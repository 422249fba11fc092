/*
 * Shows one saved favourite as a list row. The constructor inflates item_wodeshoucang and caches
 * one image view and three text views. setData fills them on each bind of the recycled holder, and
 * typeid chooses the label's text and background and which model fields supply the picture and the
 * second line.
 */
package com.belbevo.letbuy.woDe.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.entity.CollectModel;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.volley.VolleySingleton;

public class CollectViewHolder extends BaseViewHolder<CollectModel>{
    
    private NetworkImageView mShouCangNiv;
    private TextView mNameTv;
    private TextView mNewsTv;
    private TextView mTypeTv;
    
    public CollectViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_wodeshoucang);
        mShouCangNiv = $(R.id.shoucang_niv);
        mNameTv = $(R.id.shoucang_name);
        mNewsTv = $(R.id.shoucang_new);
        mTypeTv = $(R.id.shoucang_type_tv);
    }
    
    @Override
    public void setData(CollectModel data) {
        // This runs on every bind, before either branch sets a URL, so the image view is prepared
        // before any load starts.
        ComUtils.setDefaultAndErrorImage(mShouCangNiv);
        // typeid 1 takes its picture from litpic and its line from title, and typeid 2 takes them
        // from pcover and pname. Both prefix the relative path with the server address. Any other
        // typeid sets nothing, so the row keeps what an earlier item put there.
        if (data.typeid == 1) {
            mTypeTv.setBackgroundResource(R.drawable.rectangle_yellow_bg);
            mTypeTv.setText("优惠活动");
            mShouCangNiv.setImageUrl(ConfigUtil.getServerAddress() + data.litpic, VolleySingleton.getVolleySingleton(getContext()).getImageLoader());
            mNameTv.setText(data.typename);
            mNewsTv.setText(data.title);
        } else if (data.typeid == 2) {
            mTypeTv.setBackgroundResource(R.drawable.rectangle_green_bg);
            mTypeTv.setText("促销海报");
            mShouCangNiv.setImageUrl(ConfigUtil.getServerAddress() + data.pcover, VolleySingleton.getVolleySingleton(getContext()).getImageLoader());
            mNameTv.setText(data.typename);
            mNewsTv.setText(data.pname);
        }
    }
}
