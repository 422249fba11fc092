/*
 * Feeds a fragment pager from a private copy of a shop list: each page is a fresh
 * GoGouMapMarkerItemFragment whose arguments carry its position as "index" and the shop as "info".
 * Being a state adapter, pages out of view may be destroyed and later rebuilt from those
 * arguments.
 */
package com.belbevo.letbuy.goGou.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belbevo.letbuy.entity.NearShopModel;
import com.belbevo.letbuy.goGou.GoGouMapMarkerItemFragment;

import java.util.ArrayList;
import java.util.List;

public class GoGouMapMarkerViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<NearShopModel> datas=new ArrayList<NearShopModel>();
    /**
     * Copies the caller's elements, so later changes to that list do not reach the pager; a null
     * list makes addAll throw.
     */
    public GoGouMapMarkerViewPagerAdapter(FragmentManager fm, List<NearShopModel> datas) {
        super(fm);
        this.datas.clear();
        this.datas.addAll(datas);
    }

    public List<NearShopModel> getDatas() {
        return datas;
    }

    public void setDatas(List<NearShopModel> datas) {
        if(this.datas==null){
            this.datas=new ArrayList<NearShopModel>();
        }
        this.datas.clear();
        this.datas.addAll(datas);
    }

    @Override
    public Fragment getItem (int position) {
        Fragment fragment = new GoGouMapMarkerItemFragment();
        Bundle data = new Bundle();
        NearShopModel marketInfo = this.datas.get(position);
        data.putInt("index", position);
        data.putSerializable("info", marketInfo);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public int getCount () {
        return datas.size();
    }

}
