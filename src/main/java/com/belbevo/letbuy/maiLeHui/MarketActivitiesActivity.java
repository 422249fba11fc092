/*
 * Shows market activities as tabs over a pager, one tab for each entry of the
 * market_activity_TabTitle string array. initData loads the titles, builds the pager adapter and
 * then links the tabs to the pager. The tab labels therefore come from the adapter's page titles.
 * Each page is a MarketActivityFragment that receives its tab title as marketName.
 */
package com.belbevo.letbuy.maiLeHui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import butterknife.Bind;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class MarketActivitiesActivity extends BaseActivity {

    @Bind(R.id.more_activities_tabs)
    TabLayout mTabs;
    @Bind(R.id.more_activities_viewpager)
    ViewPager mViewPager;
    /**
     * Caches fragments by position, so getItem returns the same instance for a tab. initViewPager
     * clears it before building the adapter.
     */
    private SparseArray<MarketActivityFragment> mFragmentMap = new SparseArray<>();
    String[] mTitles;

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_more_activities);

        setHead_tv(getString(R.string.title_activity_more_activities));
        setLeftImage(R.mipmap.fanhuianniu);
    }

    @Override
    public void initData() {
        // Titles are read before initViewPager because the adapter's count, fragment arguments and
        // tab labels all index mTitles. Three titles give three tabs, and position 1 gets
        // mTitles[1].
        mTitles = getResources().getStringArray(R.array.market_activity_TabTitle);
        initViewPager();
        // Linking runs after setAdapter, so the tabs are built from the adapter's getPageTitle.
        mTabs.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClickView(View v) {
        if (v.getId() == R.id.image_title_left) {
            finish();
        }
    }

    private void initViewPager() {
        mFragmentMap.clear();
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                MarketActivityFragment fragment = mFragmentMap.get(position);
                if (fragment == null) {
                    fragment = new MarketActivityFragment();
                    Bundle data = new Bundle();
                    data.putString("marketName", mTitles[position]);
                    fragment.setArguments(data);
                    mFragmentMap.put(position, fragment);
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        };
        mViewPager.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
