/*
 * Switches one view pager between a map page and a list page with two image buttons, and changes
 * both buttons' images to mark the active page. The constructor builds both fragments, hands them
 * to a fragment adapter and wires the buttons. The getters return whichever fragment currently
 * fills each slot. The list page's data is loaded lazily, on the first switch to it.
 */
package com.belbevo.letbuy.goGou.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.goGou.MarketDiTuFragment;
import com.belbevo.letbuy.goGou.MarketLieBiaoFragment;
import com.belbevo.letbuy.view.ForbidScroolViewPager;

/**
 * 地图和列表的切换    地图没有请求数据但是列表请求了数据   则它就显示数据   是指界面切换   UI上
 */
public class MapAndListSwitchViewController implements View.OnClickListener {
    private ImageButton mDituImageButton;
    private ImageButton mLieBiaoImageButton;
    private ForbidScroolViewPager mViewPager;
    /**
     * Slot 0 holds the map page and slot 1 the list page; getItem, the getters and
     * showListFragment all index by these fixed positions.
     */
    private Fragment[] mFragments=new Fragment[2];

    public MapAndListSwitchViewController(FragmentManager  fragmentManager,View  rootView){
        mDituImageButton=(ImageButton)(rootView.findViewById(R.id.gogou_ditu));
        // Starts in the map state, matching the image showMapFragment sets and the
        // setCurrentItem(0) below.
        mDituImageButton.setImageResource(R.mipmap.shousuo);
        mLieBiaoImageButton=(ImageButton)(rootView.findViewById(R.id.gogou_liebiao));
        mViewPager= (ForbidScroolViewPager) (rootView.findViewById(R.id.gogou_viewpager));
        mFragments[0]=new MarketDiTuFragment();
        mFragments[1]=new MarketLieBiaoFragment();
        FragmentPagerAdapter adapter=new FragmentPagerAdapter(fragmentManager) {
            @Override
            public int getCount() {
                return mFragments.length;
            }

            @Override
            public Fragment getItem(int i) {
                return mFragments[i];
            }

            // A recreated host gets back the fragments its manager restored, not getItem's; the
            // slots take whichever the pager shows.
            @Override
            public Object instantiateItem(ViewGroup container, int i) {
                return mFragments[i] = (Fragment) super.instantiateItem(container, i);
            }
        };
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        mDituImageButton.setOnClickListener(this);
        mLieBiaoImageButton.setOnClickListener(this);
    }

    public MarketDiTuFragment getDituFragment(){
        return (MarketDiTuFragment)mFragments[0];
    }

    public MarketLieBiaoFragment getLieBiaoFragment(){
        return (MarketLieBiaoFragment)mFragments[1];
    }

    private void showMapFragment(){
           mDituImageButton.setImageResource(R.mipmap.shousuo);
           mLieBiaoImageButton.setImageResource(R.mipmap.liebiaohui);
        // false jumps straight to the page without the scroll animation.
        mViewPager.setCurrentItem(0,false);
    }

    private void showListFragment(){
        mDituImageButton.setImageResource(R.mipmap.shousuohui);
        mLieBiaoImageButton.setImageResource(R.mipmap.liebiao);
        mViewPager.setCurrentItem(1,false);
        MarketLieBiaoFragment marketLieBiaoFragment=(MarketLieBiaoFragment)(mFragments[1]);
        // Guards initData so that repeated switches to the list do not load again once the
        // fragment reports its data as initialised.
        if(!marketLieBiaoFragment.isInitData()){
            marketLieBiaoFragment.initData();
        }
    }

    @Override
    public void onClick(View v) {
         int id=v.getId();
        // The two checks are independent, but the ids differ, so a click runs at most one switch;
        // clicks from other views do nothing.
        if(id==R.id.gogou_ditu){
             showMapFragment();
        }
        if(id==R.id.gogou_liebiao){
            showListFragment();
        }
    }
}
