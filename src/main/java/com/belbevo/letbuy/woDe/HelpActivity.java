/*
 * Hosts four help pages as fragments in a ViewPager, with tabs from a TabLayout. initView sets the
 * title, adds a drawable to the right of it, and finds the tab and pager views. initData reads the
 * starting page from the intent's index extra, builds the pager, links the tabs, and then selects
 * that page. Tab titles come from the help_TabTitle string array by position, so its order must
 * match the fragment list.
 */
package com.belbevo.letbuy.woDe;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用方法TabLayout + ViewPager组合
 *
 */
public class HelpActivity extends BaseActivity {

    private TabLayout mTabs;
    private ViewPager mViewPager;
    private int mShowIndex;
    private List<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles;

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_help);
        setHead_tv(getString(R.string.title_activity_help));
        // 标题右侧的drawable
        Drawable titleDrawable = getResources().getDrawable(R.mipmap.titou);
        // setCompoundDrawables draws nothing unless bounds are set, so the drawable's own minimum
        // size is used here.
        titleDrawable.setBounds(0, 0, titleDrawable.getMinimumWidth(), titleDrawable.getMinimumHeight());
        getHead_tv().setCompoundDrawables(null, null, titleDrawable, null);

        setLeftImage(R.mipmap.fanhuianniu);

        mTabs = (TabLayout) findViewById(R.id.help_tabs);
        mViewPager = (ViewPager) findViewById(R.id.help_viewpager);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is missing, the first page (index 0) is used.
            mShowIndex = intent.getIntExtra("index", 0);
        }
        mTitles = getResources().getStringArray(R.array.help_TabTitle);

        initViewPager();

        // setupWithViewPager takes its tab titles from the adapter, so initViewPager must set the
        // adapter before this call.
        mTabs.setupWithViewPager(mViewPager);
        // For example, index 2 opens the third fragment, HelpDeJiFenFragment.
        mViewPager.setCurrentItem(mShowIndex);
    }

    @Override
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.image_title_left:
                finish();
                break;
        }
    }

    private void initViewPager() {
        // Cleared so that a second call does not append four more pages.
        mFragments.clear();
        mFragments.add(new HelpLetsGouFragment());
        mFragments.add(new HelpSaoXiaoPiaoFragment());
        mFragments.add(new HelpDeJiFenFragment());
        mFragments.add(new HelpYingDaJiangFragment());

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
                // mTitles needs at least as many entries as mFragments, otherwise this throws
                // ArrayIndexOutOfBoundsException.
                return mTitles[position];
            }
        };
        mViewPager.setAdapter(adapter);
    }

}
