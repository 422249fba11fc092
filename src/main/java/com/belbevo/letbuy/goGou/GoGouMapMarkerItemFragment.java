/*
 * Shows one nearby shop's name, address and phone in a map info panel, and starts one of two
 * activities from it. onCreateView inflates the layout and binds the view fields, then initData
 * fills them from the arguments bundle keys "index" and "info". onClick uses the marketInfo and
 * index that initData stored, so the arguments must be set before the view is created.
 * onDestroyView releases the bindings.
 */
package com.belbevo.letbuy.goGou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.entity.NearShopModel;
import com.belbevo.letbuy.maiLeHui.ChaoShiActivity;

/**
 * 说明：地图
 */
public class GoGouMapMarkerItemFragment extends Fragment implements View.OnClickListener {


    @Bind(R.id.map_marketname_tv)
    TextView mapMarketnameTv;
    @Bind(R.id.map_marketaddress_tv)
    TextView mapMarketaddressTv;
    @Bind(R.id.map_marketphone_tv)
    TextView mapMarketphoneTv;
    @Bind(R.id.map_market_guangchaoshi_tv)
    TextView mapMarketGuangchaoshiTv;


    /**
     * Both keep their defaults, null and 0, when no arguments bundle was supplied.
     */
    private NearShopModel marketInfo;
    private int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so it is not attached here; the framework
        // adds the returned view itself.
        View view = inflater.inflate(R.layout.poi_info_item, null);
        // Binding must come before initData, which writes to the bound TextViews.
        ButterKnife.bind(this, view);
        initData();
        return view;
    }



    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt("index");
            marketInfo = (NearShopModel) bundle.getSerializable("info");
            if (marketInfo != null){

                // A shop id of 0 hides the map_market_guangchaoshi_tv view; any other id shows it.
                if(marketInfo.id == 0){
                    mapMarketGuangchaoshiTv.setVisibility(View.GONE);
                }else{
                    mapMarketGuangchaoshiTv.setVisibility(View.VISIBLE);
                }

                // Integer addition runs before string concatenation. For example, index 2 and
                // sname "A" give "3.A", so the numbering starts from 1.
                mapMarketnameTv.setText(index + 1 + "." + marketInfo.sname);
                mapMarketaddressTv.setText("地址:" + marketInfo.address);
                mapMarketphoneTv.setText("电话:" + marketInfo.phone);
            }


        }

    }

    @OnClick({R.id.map_market_guangchaoshi_tv, R.id.map_market_chaluxian_tv})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.map_market_guangchaoshi_tv:
                Intent intent = new Intent(getContext(), ChaoShiActivity.class);
                Bundle newBundle = new Bundle();
                // ChaoShiActivity receives only the shop name and id, under the keys marketName
                // and marketId.
                newBundle.putString("marketName", marketInfo.sname);
                newBundle.putInt("marketId", marketInfo.id);
                intent.putExtras(newBundle);
                getActivity().startActivity(intent);
                break;
            case R.id.map_market_chaluxian_tv:
                Intent routeIntent = new Intent(getContext(), RoutePlanActivity.class);
                Bundle routeBundle = new Bundle();
                // The keys index and info match the ones initData reads, so the route screen gets
                // the same pair.
                routeBundle.putInt("index", index);
                routeBundle.putSerializable("info", marketInfo);
                routeIntent.putExtras(routeBundle);
                getActivity().startActivity(routeIntent);
                break;
        }
    }








    /**
     * 解除视图绑定
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super nulls the four view fields, which drops the references to the
        // destroyed views.
        ButterKnife.unbind(this);
    }
}
