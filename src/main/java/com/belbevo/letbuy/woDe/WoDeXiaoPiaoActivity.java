/*
 * Shows the current user's receipts as a paged list loaded page by page and restarted by pull to
 * refresh. initData fetches the first page and onLoadMore every later one, both from a URL ending
 * in userId/pageSize/startIndex; each non-empty page is appended to the adapter and startIndex
 * becomes the adapter's count. The isNoMore flag, set when the first page is short, together with
 * the adapter's stopMore/pauseMore calls, controls the load-more footer. onRefresh resets that
 * state and calls initData again.
 */
package com.belbevo.letbuy.woDe;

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
import com.belbevo.letbuy.entity.ReceiptModelList;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.belbevo.letbuy.utils.volley.RequestListener;
import com.belbevo.letbuy.utils.volley.RequestManager;
import com.belbevo.letbuy.woDe.adapter.XiaoPiaoAdapter;

/**
 * 我的--小票
 */
public class WoDeXiaoPiaoActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener{
    /**
     * List view that hosts the adapter and supplies the swipe-to-refresh control and the empty
     * view.
     */
    private EasyRecyclerView recyclerView;
    private XiaoPiaoAdapter adapter;
    /**
     * Offset of the next page: set to the adapter's count after each successful page and reset to
     * 0 only by onRefresh.
     */
    private int startIndex = 0; // 开始加载的列表下标

    @Override
    public void initView() {
        baseSetContentView(R.layout.easy_recycler);
        setHead_tv(getString(R.string.title_activity_wodexiaopiao));
        // The left title image set here is the view onClickView closes the screen on.
        setLeftImage(R.mipmap.fanhuianniu);
        recyclerView = (EasyRecyclerView)findViewById(R.id.recyclerView);
//        为SwipeRefreshLayout设置样式
        ComUtils.setSwipeRefreshDefaultStyle(recyclerView.getSwipeToRefresh());
//        刷新控件和加载更多控件在initView()创建一次即可
//        布局初始化内部已完成初始化工作，在需要的时候使用即可
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The field is set inside the call, so the listeners below and every callback work on the
        // adapter the list displays.
        recyclerView.setAdapterWithProgress(adapter = new XiaoPiaoAdapter(this));
        // Registering this activity makes the adapter call onLoadMore when the footer is reached.
        adapter.setMore(R.layout.view_more, this);
        // Long presses are only logged; returning true consumes them.
        adapter.setOnItemLongClickListener(new RecyclerArrayAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemClick(int position) {
                MyLog.i(this, "onItemLongClick……");
                return true;
            }
        });
        // After a failed load-more, pauseMore shows this error footer, and tapping it calls
        // resumeMore to retry the same startIndex.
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
     * Set only when the first page is shorter than a full page; onLoadMore then stops without a
     * request until onRefresh clears it.
     */
    private boolean isNoMore = false;
    /**
     * 获取列表的初始化数据
     */
    @Override
    public void initData() {
        // With a page size of, say, 10, the first call ends in /10/0 and, after ten receipts are
        // shown, the next ends in /10/10.
        String urlWithParams = ConfigUtil.receipt_mine + "/" + UserInfoSPUtil.getUserId(this) + "/" + IntConstant.PAGE_CONTENT_NUMBER + "/" + startIndex;
        RequestManager.get(urlWithParams, this, new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    ReceiptModelList rList = gson.fromJson(result, ReceiptModelList.class);
                    if(rList!= null && rList.result != null && rList.result.size() > 0) {
                        adapter.addAll(rList.result);
                        startIndex = adapter.getCount();
                        MyLog.i(this, "startIndex:" + startIndex);
//                            判断是否需要设置加载更多事件
                        if(adapter.getCount() < IntConstant.PAGE_CONTENT_NUMBER) {
                            isNoMore = true;
                        }else {
                            adapter.setNoMore(R.layout.view_nomore);
                        }
                    }else {
                        // A null or empty result list shows the empty view, which onRefresh hides
                        // before reloading.
                        recyclerView.showEmpty();
                        recyclerView.getEmptyView().setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    // Unlike the request-error path, a parse failure both logs and shows the empty
                    // view, so the screen does not stay on its progress view.
                    MyLog.e(this, "json解析出错");
                    e.printStackTrace();
                    recyclerView.showEmpty();
                    recyclerView.getEmptyView().setVisibility(View.VISIBLE);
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
        // Only the title bar's back image is handled; it finishes the activity.
        switch (v.getId()) {
            case R.id.image_title_left:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // A short first page means there is nothing more to fetch, so the footer is simply closed.
        if(isNoMore) {
            adapter.stopMore();
        }else {
            // Since startIndex equals the count after the last page, this fetches the receipts
            // that follow.
            String urlWithParams = ConfigUtil.receipt_mine + "/" + UserInfoSPUtil.getUserId(this) + "/" + IntConstant.PAGE_CONTENT_NUMBER + "/" + startIndex;
            RequestManager.get(urlWithParams, this, new RequestListener() {
                @Override
                public void requestSuccess(String result) {
                    try {
                        Gson gson = new Gson();
                        ReceiptModelList rList = gson.fromJson(result, ReceiptModelList.class);
                        if(rList!= null && rList.result != null && rList.result.size() > 0) {
                            adapter.addAll(rList.result);
                            startIndex = adapter.getCount();
//                            判断是否需要设置加载更多事件
                            if(rList.result.size() < IntConstant.PAGE_CONTENT_NUMBER) {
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
                    // startIndex stays put, so a retry from the error footer asks for the same
                    // page.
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
        // Hides an empty view left visible by an earlier empty, failed or unparseable load.
        recyclerView.getEmptyView().setVisibility(View.GONE);
        initData();
    }
}
