/*
 * Lists market activities for one supermarket in a paged, pull-to-refresh recycler list and opens
 * the detail screen for a tapped item. initData turns the "marketName" argument into a numeric
 * type through the tab-title array, then fetches the first page. onLoadMore fetches later pages
 * from startIndex, which is kept equal to the adapter's item count. onRefresh resets paging and
 * calls initData again. Tapping an item remembers it and starts MarketActivityDetailActivity for a
 * result; onActivityResult writes a changed favourite state back into that remembered item.
 */
package com.belbevo.letbuy.maiLeHui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseEasyRecyclerFragment;
import com.belbevo.letbuy.base.HomeFragment;
import com.belbevo.letbuy.constants.IntConstant;
import com.belbevo.letbuy.entity.ActivityModel;
import com.belbevo.letbuy.entity.ActivityModelList;
import com.belbevo.letbuy.maiLeHui.adapter.ActivityAdapter;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.belbevo.letbuy.utils.volley.RequestListener;
import com.belbevo.letbuy.utils.volley.RequestManager;

import java.util.ArrayList;

public class MarketActivityFragment extends BaseEasyRecyclerFragment {
    /**
     * -1 means not yet resolved; initData resolves it once, and later calls reuse the value.
     */
    private int type = -1; // 参数

    private ActivityAdapter activityAdapter;

    private static final int REQUEST_CODE = 111;

    /**
     * The model last opened in the detail screen; onActivityResult updates it in place.
     */
    private ActivityModel mCurClickItem;

    private String mMarketName = null;

    @Override
    public void initView() {
        recyclerView.setAdapterWithProgress(activityAdapter = new ActivityAdapter(getContext()));

        activityAdapter.setMore(R.layout.view_more, this);
        activityAdapter.setOnItemClickListener(this);
        activityAdapter.setOnItemLongClickListener(new RecyclerArrayAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemClick(int position) {
                MyLog.i(this, "onItemLongClick……position=" + position);
                // Returning true consumes the long press, so it is only logged.
                return true;
            }
        });
        activityAdapter.setError(R.layout.view_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error footer retries loading more.
                activityAdapter.resumeMore();
            }
        });

        recyclerView.setRefreshListener(this);
    }

    @Override
    public void initData() {
        // Arguments are read only while mMarketName is empty, so repeated calls from onRefresh
        // keep the first name.
        if (TextUtils.isEmpty(mMarketName)) {
            Bundle data = getArguments();
            if (data != null) {
                mMarketName = data.getString("marketName");
                MyLog.i(this, "当前显示活动的超市：" + mMarketName);
            }
        }

        if (type == -1) {
            String[] titles = getResources().getStringArray(R.array.market_activity_TabTitle);
            ArrayList<String> titleArray = new ArrayList<>();
            for (int i = 0; i < titles.length; i++) {
                titleArray.add(titles[i]);
            }

            // type is the 1-based position of the market name in the tab titles: a name at index 0
            // gives type 1, and index 2 gives type 3. A name not in the list leaves -1 and returns
            // before any request, so the lookup runs again on the next call.
            type = titleArray.indexOf(mMarketName);
            if (type == -1) {
                MyLog.e(this, "没有该超市……");
                return;
            }

            type++;
        }

        // The path is the list base, the user id, the type, the page size, then startIndex as the
        // offset.
        String urlWithParams = ConfigUtil.activity_list + "/" + UserInfoSPUtil.getUserId(getContext())
                + "/" + type + "/" + IntConstant.PAGE_CONTENT_NUMBER + "/" + startIndex;

        RequestManager.get(urlWithParams, this, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    Gson gson = new Gson();
                    ActivityModelList rList = gson.fromJson(json, ActivityModelList.class);
                    if (rList != null && rList.result != null && rList.result.size() > 0) {
                        activityAdapter.addAll(rList.result);
                        // The next offset is the number of items held so far; after a first page
                        // of 10 items, the next request starts at 10.
                        startIndex = activityAdapter.getCount();
                        MyLog.i(this, "startIndex:" + startIndex);

                        // A first page shorter than PAGE_CONTENT_NUMBER sets isNoMore, so
                        // onLoadMore stops at once. Otherwise the no-more footer is registered for
                        // when loading stops later.
                        if (activityAdapter.getCount() < IntConstant.PAGE_CONTENT_NUMBER) {
                            isNoMore = true;
                        } else {
                            activityAdapter.setNoMore(R.layout.view_nomore);
                        }
                    } else {
                        // An empty or missing result shows the empty view, just as a request error
                        // does; onRefresh hides it again.
                        recyclerView.showEmpty();
                        recyclerView.getEmptyView().setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    MyLog.e(this, "json解析出错");
                    e.printStackTrace();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                MyLog.e(this, "请求出错");
                recyclerView.showEmpty();
                recyclerView.getEmptyView().setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onLoadMore() {
        if (isNoMore) {
            activityAdapter.stopMore();
        } else {
            String urlWithParams = ConfigUtil.activity_list + "/" + UserInfoSPUtil.getUserId(getContext())
                    + "/" + type + "/" + IntConstant.PAGE_CONTENT_NUMBER + "/" + startIndex;
            RequestManager.get(urlWithParams, this, new RequestListener() {
                @Override
                public void requestSuccess(String json) {
                    try {
                        Gson gson = new Gson();
                        ActivityModelList rList = gson.fromJson(json, ActivityModelList.class);
                        if (rList != null && rList.result != null && rList.result.size() > 0) {
                            activityAdapter.addAll(rList.result);
                            startIndex = activityAdapter.getCount();
                            // A page shorter than the page size, or an empty one, means the server
                            // has no more, so loading stops.
                            if (rList.result.size() < IntConstant.PAGE_CONTENT_NUMBER) {
                                activityAdapter.stopMore();
                            }
                            MyLog.i(this, "startIndex:" + startIndex);
                        } else {
                            activityAdapter.stopMore();
                        }
                    } catch (Exception e) {
                        MyLog.e(this, "json解析出错");
                        e.printStackTrace();
                    }
                }

                @Override
                public void requestError(VolleyError e) {
                    MyLog.e(this, "请求出错");
                    // The error footer's retry resumes loading at the same startIndex.
                    activityAdapter.pauseMore();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Reset before initData so the first request asks for offset 0 and onLoadMore works again;
        // type keeps its resolved value.
        startIndex = 0;
        isNoMore = false;
        activityAdapter.clear();
        recyclerView.getEmptyView().setVisibility(View.GONE);
        initData();
    }

    @Override
    public void onItemClick(int position) {
        mCurClickItem = activityAdapter.getItem(position);

        Intent intent = new Intent(getActivity(), MarketActivityDetailActivity.class);
        intent.putExtra("actId", mCurClickItem.id);
        // homeType is not put in the intent, so the detail screen reads its default of 0.
        intent.putExtra("is_collect", mCurClickItem.is_collect);

        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CODE_VIEW_ACT is what the detail screen sets, and only when the favourite state
        // changed.
        if (requestCode == REQUEST_CODE && resultCode == HomeFragment.RESULT_CODE_VIEW_ACT) {
            int is_collect = data.getExtras().getInt("is_collect", 0); // 收藏状态改变
            // This writes into the same model the adapter holds, so opening this item again passes
            // the updated state to the detail screen.
            if (mCurClickItem != null) {
                mCurClickItem.is_collect = is_collect;
            }
        }
    }
}
