/*
 * Shows the current user's prizes as a paged list that grows as the user scrolls and restarts on
 * pull to refresh. initData asks for the first page and onLoadMore for each later one, both with a
 * URL ending in userId/pageSize/startIndex. Every non-empty page is appended to the adapter, and
 * startIndex is then set to the adapter's item count. The isNoMore flag and the adapter's
 * stopMore/pauseMore calls decide whether the load-more footer keeps fetching. onRefresh resets
 * that shared state before calling initData again, and onActivityResult and onStop tie the list to
 * the activity lifecycle.
 */
package com.belbevo.letbuy.woDe;

import android.content.Intent;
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
import com.belbevo.letbuy.entity.JiangPinModelList;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.belbevo.letbuy.utils.volley.RequestListener;
import com.belbevo.letbuy.utils.volley.RequestManager;
import com.belbevo.letbuy.utils.volley.VolleySingleton;
import com.belbevo.letbuy.woDe.adapter.JiangPinAdapter;

/**
 * 我的--奖品
 */
public class WoDeJiangPinActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, RecyclerArrayAdapter.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener{
    /**
     * List view that hosts the adapter and also supplies the swipe-to-refresh control and the
     * empty view used when loading yields nothing.
     */
    private EasyRecyclerView recyclerView;
    private JiangPinAdapter adapter;
    /**
     * After each successful page it equals the adapter's count, so it is the offset of the next
     * page; only onRefresh puts it back to 0.
     */
    private int startIndex = 0; // 开始加载的列表下标

    @Override
    protected void onStop() {
        super.onStop();
        // Volley drops every queued or running request tagged with this activity, so no response
        // listener touches the list after the screen stops.
        VolleySingleton.getVolleySingleton(this).getRequestQueue().cancelAll(this);
    }

    @Override
    public void initView() {
        baseSetContentView(R.layout.easy_recycler);
        setHead_tv(getString(R.string.title_activity_wodejiangpin));
        // This left title image is the view onClickView treats as the back button.
        setLeftImage(R.mipmap.fanhuianniu);
        recyclerView = (EasyRecyclerView)findViewById(R.id.recyclerView);
//        为SwipeRefreshLayout设置样式
        ComUtils.setSwipeRefreshDefaultStyle(recyclerView.getSwipeToRefresh());
//        刷新控件和加载更多控件在initView()创建一次即可
//        布局初始化内部已完成初始化工作，在需要的时候使用即可
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The field is assigned inside the call, so the listeners below and all the callbacks use
        // the same adapter the list shows.
        recyclerView.setAdapterWithProgress(adapter = new JiangPinAdapter(this));
        // Registering this activity is what makes the adapter call onLoadMore when the footer
        // comes into view.
        adapter.setMore(R.layout.view_more, this);
        adapter.setOnItemLongClickListener(this);
        // After a failed load-more, pauseMore shows this error footer; tapping it calls resumeMore
        // so the adapter asks onLoadMore again, with startIndex unchanged.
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
     * Set only by initData when the first page holds less than a full page; onLoadMore then ends
     * loading without a request, and onRefresh clears it.
     */
    private boolean isNoMore = false;
    /**
     * 获取列表的初始化数据
     */
    @Override
    public void initData() {
        // With a page size of, say, 10, the first request ends in /10/0 and, after ten items are
        // shown, the next one ends in /10/10.
        String urlWithParams = ConfigUtil.my_prize + "/" + UserInfoSPUtil.getUserId(this) + "/" + IntConstant.PAGE_CONTENT_NUMBER + "/" + startIndex;
        RequestManager.get(urlWithParams, this, new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    JiangPinModelList rList = gson.fromJson(result, JiangPinModelList.class);
                    if(rList!= null && rList.record != null && rList.record.size() > 0) {
                        adapter.addAll(rList.record);
                        startIndex = adapter.getCount();
//                            判断是否需要设置加载更多事件
                        if(adapter.getCount() < IntConstant.PAGE_CONTENT_NUMBER) {
                            isNoMore = true;
                        }else {
                            adapter.setNoMore(R.layout.view_nomore);
                        }
                    }else {
                        // A missing or empty record list shows the empty view, which onRefresh
                        // hides again.
                        recyclerView.showEmpty();
                        recyclerView.getEmptyView().setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    // A parse failure is only logged; the adapter keeps whatever it held.
                    MyLog.e(this, "json解析出错");
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError error) {
                MyLog.e(this, "请求出错");
                // When the first request fails the empty view is shown, and pulling to refresh
                // calls initData again.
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
        // Only the title bar's back image is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.image_title_left:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Once isNoMore is set no request is made; stopMore just closes the footer.
        if(isNoMore) {
            adapter.stopMore();
        }else {
            // Because startIndex is the count after the last page, this asks for the items that
            // follow it.
            String urlWithParams = ConfigUtil.my_prize + "/" + UserInfoSPUtil.getUserId(this) + "/" + IntConstant.PAGE_CONTENT_NUMBER + "/" + startIndex;
            RequestManager.get(urlWithParams, this, new RequestListener() {
                @Override
                public void requestSuccess(String result) {
                    try {
                        Gson gson = new Gson();
                        JiangPinModelList rList = gson.fromJson(result, JiangPinModelList.class);
                        if(rList!= null && rList.record != null && rList.record.size() > 0) {
                            adapter.addAll(rList.record);
                            startIndex = adapter.getCount();
//                            判断是否需要设置加载更多事件
                            if(rList.record.size() < IntConstant.PAGE_CONTENT_NUMBER) {
                                adapter.stopMore();
                            }
                            MyLog.i(this, "startIndex:" + startIndex);
                        }else {
                            // An empty page also ends loading.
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
                    // startIndex is left as it was, so a retry from the error footer asks for the
                    // same page.
                    adapter.pauseMore();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // startIndex and isNoMore must be back at their starting values before initData builds its
        // URL and judges the first page.
        startIndex = 0;
        isNoMore = false;
        // Clearing the adapter brings its count back to 0, matching the reset offset.
        adapter.clear();
        // Hides an empty view left visible by an earlier empty or failed load.
        recyclerView.getEmptyView().setVisibility(View.GONE);
        initData();
    }

    /**
     * 长按监听
     *
     * @param position
     * @return 是否返回繁盛联动事件，true返回，false不返回
     */
    @Override
    public boolean onItemClick(int position) {
        // Only logs the position; returning false leaves the long press unconsumed.
        MyLog.i(this, "onItemLongClick,position=" + position);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 reloads the list whatever the result code; other codes do nothing.
        if(requestCode == 1) {
//            刷新数据
            onRefresh();
        }
    }
}
