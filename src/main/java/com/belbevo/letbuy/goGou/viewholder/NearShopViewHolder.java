/*
 * Binds one nearby-shop row and handles its two action buttons. setData loads the cover image
 * relative to the configured server address, fills in the name and formatted distance, and stores
 * the row's shop model as the tag of both buttons. onClick reads that tag back, so a reused holder
 * acts on the shop it last bound. Depending on the button, it then opens either the shop's store
 * screen or the route planner.
 */
package com.belbevo.letbuy.goGou.viewholder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.entity.NearShopModel;
import com.belbevo.letbuy.goGou.RoutePlanActivity;
import com.belbevo.letbuy.maiLeHui.ChaoShiActivity;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;

public class NearShopViewHolder extends BaseViewHolder<NearShopModel> implements View.OnClickListener{
    private ImageView mImgView;
    private TextView mMarketnameTv;
    private TextView mDistantceTv;
    private TextView mSearchRouteLineTv;
    private TextView mGuangTv;

    public NearShopViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_market_liebiao);
        mImgView=$(R.id.liebiao_market_niv);
        mMarketnameTv=$(R.id.liebiao_market_name);
        mDistantceTv=$(R.id.liebiao_market_distance_tv);
        mSearchRouteLineTv=$(R.id.liebiao_market_chaluxian_tv);
        mGuangTv=$(R.id.liebiao_market_guangchaoshi_tv);
    }

    @Override
    public void setData(NearShopModel data) {
        // scover is appended directly to the server address; Glide shows load_default while
        // loading and load_error if the request fails.
        Glide.with(getContext()).load(ConfigUtil.getServerAddress()+data.scover)
                .placeholder(R.drawable.load_default)
                .error(R.drawable.load_error)
                .centerCrop()
                .into(mImgView);
        mMarketnameTv.setText(data.sname);
        String distance="";
        // distance arrives as text. A non-numeric value is logged and leaves distance empty instead
        // of failing the whole row.
        try {
            distance= ComUtils.getFormatDistance(Integer.parseInt(data.distance));
        } catch (Exception e) {
            e.printStackTrace();
           MyLog.e(this,"超市距离转化出错,e.msg="+e.getMessage());
        }
        // After a failed parse the label shows only its fixed prefix.
        mDistantceTv.setText("距离当前位置："+distance);
        // The tag is reset on every bind because holders are recycled, and onClick depends on it
        // to know which shop was tapped.
        mGuangTv.setTag(data);
        mGuangTv.setText("逛超市");
        mGuangTv.setOnClickListener(this);
        mSearchRouteLineTv.setTag(data);
        mSearchRouteLineTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NearShopModel tag=null;
        // instanceof is false for null, so a missing or foreign tag both end in the toast below
        // with no navigation.
        if(v.getTag()!=null &&(v.getTag() instanceof NearShopModel)){
            tag=(NearShopModel)v.getTag();
        }
        if(tag==null){
            Toast.makeText(getContext(),"没有获取到超市数据",Toast.LENGTH_SHORT).show();
            return;
        }
        int id=v.getId();
        Intent intent;
        switch (id){
            // The store screen gets only the shop name and id, as separate extras.
            case R.id.liebiao_market_guangchaoshi_tv:
                intent = new Intent(getContext(), ChaoShiActivity.class);
                Bundle data = new Bundle();
                data.putString("marketName", tag.sname);
                data.putInt("marketId", tag.id);
                intent.putExtras(data);
                getContext().startActivity(intent);
                break;

            case R.id.liebiao_market_chaluxian_tv:
                intent=new Intent(getContext(), RoutePlanActivity.class);
                // The route planner gets the whole model as a Serializable extra under "info", the
                // same key the marker pager adapter uses.
                intent.putExtra("info",tag);
                getContext().startActivity(intent);
        }

    }
}
