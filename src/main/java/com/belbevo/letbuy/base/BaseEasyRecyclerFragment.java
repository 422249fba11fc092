/*
 * Base for list fragments built on an EasyRecyclerView. The view is inflated and set up only once
 * per fragment instance, and later onCreateView calls return the cached view. Subclasses supply
 * the load-more, pull-to-refresh and item-click handling declared in the implemented interfaces.
 */
package com.belbevo.letbuy.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.volley.VolleySingleton;

public abstract class BaseEasyRecyclerFragment extends Fragment implements RecyclerArrayAdapter.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener/*下拉刷新*/, RecyclerArrayAdapter.OnItemClickListener {

    public View rootView;
    public EasyRecyclerView recyclerView;
    public ImageLoader mImageLoader;
    /**
     * Paging state for subclasses: nothing here changes startIndex from 0 or isNoMore from false.
     */
    public int startIndex = 0;
    public boolean isNoMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view destruction, so returning to this fragment reuses the same view
        // and does not run initView or initData again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.easy_recycler, container, false);
            BaseInit();
            initView();
            initData();
        }
        return rootView;
    }

    public void BaseInit() {
        mImageLoader = VolleySingleton.getVolleySingleton(getActivity()).getImageLoader();
        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.recyclerView);
        // A LinearLayoutManager with no orientation argument lays out items in a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ComUtils.setSwipeRefreshDefaultStyle(recyclerView.getSwipeToRefresh());
    }

    public abstract void initView();

    public abstract void initData();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
