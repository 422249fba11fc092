/*
 * Shows the current user's saved items as a paged list and opens the matching detail screen when
 * one is tapped. initData fetches the first page and onLoadMore each later one, both from a URL
 * ending in userId/pageSize/startIndex; each non-empty page is appended to the adapter and
 * startIndex becomes the adapter's count. The isNoMore flag, set when the first page is short, and
 * the adapter's stopMore/pauseMore calls control the load-more footer. onRefresh cancels this
 * activity's pending requests, resets the shared state and calls initData. Detail screens are
 * started with request code 1, and onActivityResult answers that code by refreshing, so the list
 * is rebuilt from offset 0 each time one of them returns.
 */
package com.belbevo.letbuy.woDe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseActivity;
import com.belbevo.letbuy.constants.IntConstant;
import com.belbevo.letbuy.entity.CollectModel;
import com.belbevo.letbuy.entity.CollectModelList;
import com.belbevo.letbuy.entity.PosterModel;
import com.belbevo.letbuy.maiLeHui.ChaoShiActivity;
import com.belbevo.letbuy.maiLeHui.MarketActivityDetailActivity;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.belbevo.letbuy.utils.volley.RequestListener;
import com.belbevo.letbuy.utils.volley.RequestManager;
import com.belbevo.letbuy.utils.volley.VolleySingleton;
import com.belbevo.letbuy.woDe.adapter.CollectAdapter;

/**
 * 我的--收藏
 */
public class WoDeShouCangActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, RecyclerArrayAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener{
    /**
     * List view that provides the adapter's host, the swipe-to-refresh control and the empty view.
     */
    private EasyRecyclerView recyclerView;
    private CollectAdapter adapter;
    /**
     * Offset of the next page: after each successful page it is set to the adapter's count, and
     * only onRefresh sets it back to 0.
     */
    private int startIndex = 0; // 开始加载的列表下标

    @Override
    public void initView() {
        baseSetContentView(R.layout.easy_recycler);
        setHead_tv(getString(R.string.title_activity_wodeshoucang));
        // The left title image set here is the one onClickView closes the screen on.
        setLeftImage(R.mipmap.fanhuianniu);
        recyclerView = (EasyRecyclerView)findViewById(R.id.recyclerView);
//        为SwipeRefreshLayout设置样式
        ComUtils.setSwipeRefreshDefaultStyle(recyclerView.getSwipeToRefresh());
//        刷新控件和加载更多控件在initView()创建一次即可
//        布局初始化内部已完成初始化工作，在需要的时候使用即可
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Assigning the field inside the call keeps the listeners below and the callbacks on the
        // adapter the list actually shows.
        recyclerView.setAdapterWithProgress(adapter = new CollectAdapter(this));
        // With this activity registered, the adapter calls onLoadMore whenever the load-more
        // footer is reached.
        adapter.setMore(R.layout.view_more, this);
        adapter.setOnItemClickListener(this);
        // pauseMore shows this error footer after a failed load-more; tapping it calls resumeMore
        // so onLoadMore is asked again for the same startIndex.
        adapter.setError(R.layout.view_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.resumeMore();
            }
        });
//        设置刷新事件的监听
        recyclerView.setRefreshListener(this);
    }


    /**
     * True only when the first page came back short; it makes onLoadMore stop without a request
     * until onRefresh clears it.
     */
    private boolean isNoMore = false;
    /**
     * 获取列表的初始化数据
     */
    @Override
    public void initData() {
        // With a page size of, say, 10, the first call ends in /10/0 and the one after ten shown
        // items ends in /10/10.
        String urlWithParams = ConfigUtil.my_collect + "/" + UserInfoSPUtil.getUserId(this) + "/" + IntConstant.PAGE_CONTENT_NUMBER + "/" + startIndex;
        RequestManager.get(urlWithParams, this, new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    CollectModelList rList = gson.fromJson(result, CollectModelList.class);
                    if(rList!= null && rList.result != null && rList.result.size() > 0) {
                        adapter.addAll(rList.result);
                        startIndex = adapter.getCount();
//                            判断是否需要设置加载更多事件
                        if(adapter.getCount() < IntConstant.PAGE_CONTENT_NUMBER) {
                            isNoMore = true;
                        }else {
                            adapter.setNoMore(R.layout.view_nomore);
                        }
                    }else {
                        // A null or empty result list switches the list to its empty view;
                        // onRefresh hides it before reloading.
                        recyclerView.showEmpty();
                        recyclerView.getEmptyView().setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    // A parse failure is only logged and leaves the adapter as it was.
                    MyLog.e(this, "json解析出错");
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError error) {
                // Initial load errors show the empty view; a pull to refresh tries again.
                MyLog.e(this, "请求出错");
                recyclerView.showEmpty();
                recyclerView.getEmptyView().setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClickView(View v) {
        // Only the back image in the title bar is handled; it finishes the activity.
        switch (v.getId()) {
            case R.id.image_title_left:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Once the first page was short there is nothing to fetch, so the footer is just closed.
        if(isNoMore) {
            adapter.stopMore();
        }else {
            // startIndex is the count after the last page, so this asks for the items after the
            // ones shown.
            String urlWithParams = ConfigUtil.my_collect + "/" + UserInfoSPUtil.getUserId(this) + "/" + IntConstant.PAGE_CONTENT_NUMBER + "/" + startIndex;
            RequestManager.get(urlWithParams, this, new RequestListener() {
                @Override
                public void requestSuccess(String result) {
                    try {
                        Gson gson = new Gson();
                        CollectModelList rList = gson.fromJson(result, CollectModelList.class);
                        if(rList!= null && rList.result != null && rList.result.size() > 0) {
                            adapter.addAll(rList.result);
                            startIndex = adapter.getCount();
//                            判断是否需要设置加载更多事件
                            if(rList.result.size() < IntConstant.PAGE_CONTENT_NUMBER) {
                                adapter.stopMore();
                            }
                            MyLog.i(this, "startIndex:" + startIndex);
                        }else {
                            // An empty page ends loading as well.
                            adapter.stopMore();
                        }
                    }catch (Exception e){
                        MyLog.e(this, "json解析出错");
                        e.printStackTrace();
                    }
                }

                @Override
                public void requestError(VolleyError error) {
                    MyLog.e(this, "请求错误");
                    // startIndex is not moved, so retrying from the error footer fetches the same
                    // page.
                    adapter.pauseMore();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Reset before initData so the reload asks for offset 0; a pending load-more is dropped.
        VolleySingleton.getVolleySingleton(this).getRequestQueue().cancelAll(this);
        startIndex = 0;
        isNoMore = false;
        // Emptying the adapter brings its count to 0, in line with the reset offset.
        adapter.clear();
        // Hides an empty view left over from an earlier empty or failed load.
        recyclerView.getEmptyView().setVisibility(View.GONE);
        initData();
    }

    @Override
    public void onItemClick(int position) {
        MyLog.i(this, "onItemClick………");
        // The position indexes the adapter's items, which are the collect entries appended page by
        // page.
        CollectModel collectModel = adapter.getItem(position);
        // Type 1 opens the market activity detail with the entry's id and a flag marking it as
        // collected.
        if(collectModel.typeid == 1) {
            Intent intent = new Intent(this, MarketActivityDetailActivity.class);
            Bundle data = new Bundle();
            data.putInt("actId", collectModel.id);
            data.putInt("is_collect", IntConstant.YES);
            intent.putExtras(data);
            // Request code 1 makes onActivityResult refresh this list when the detail screen
            // returns.
            startActivityForResult(intent, 1);
        }else if(collectModel.typeid == 2) {
            // Type 2 opens the supermarket screen with a poster built from the entry's cid and
            // type name; entries of any other type are ignored.
            PosterModel posterModel = new PosterModel();
            posterModel.id = collectModel.cid;
            posterModel.typename = collectModel.typename;
            Intent intent = new Intent(this, ChaoShiActivity.class);
            intent.putExtra("posterModel", posterModel);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1, used by both detail launches, reloads the list whatever the result code.
        if(requestCode == 1) {
//            刷新数据
            onRefresh();
        }
    }
}
