/*
 * Hosts two web-backed pages under a tab strip. initView sets the content layout, the title text
 * and hides the left title image. initData then loads the tab titles, fills a pager adapter with
 * the two child fragments and links the tabs to the pager. The titles array and the fragment list
 * are read by the same position, so the string array needs at least two entries.
 */
package com.belbevo.letbuy.binFenKui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseFragment;
import com.belbevo.letbuy.view.ForbidScroolViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 刮刮乐
 * 兑换汇
 */

public class BinFenKuiFragment extends BaseFragment {
    @Bind(R.id.binfenkui_tabs)
    TabLayout binfenkuiTabs;
    @Bind(R.id.binfenkui_viewpager)
    ForbidScroolViewPager binfenkuiViewpager;

    private List<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles;

    public BinFenKuiFragment() {
    }

    @Override
    public void initView() {

        baseSetContentView(R.layout.fragment_binfenkui);
        ((TextView) view.findViewById(R.id.tv_title_action)).setText(R.string.tab_discover);
        //返回键设置成gone
        image_title_left.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        mTitles = getResources().getStringArray(R.array.binfenkui_tabs);
        initViewPager();
        // setupWithViewPager reads tab labels from the adapter's getPageTitle, so it relies on
        // initViewPager having set the adapter first.
        binfenkuiTabs.setupWithViewPager(binfenkuiViewpager);
    }

    @Override
    public void onClickView(View v) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViewPager() {
        //1 初始化fragment
        mFragments.clear();
        mFragments.add(new GuaGuaLeFragment());
        mFragments.add(new DuiHuanHuiFragment());
        //2 创建适配器
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {

                return mFragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {

                // A titles array shorter than the fragment list throws here for the missing
                // positions.
                return mTitles[position];
            }
        };
        binfenkuiViewpager.setAdapter(adapter);

    }
}
