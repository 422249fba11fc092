/*
 * Shows the signed-in user's messages as a paged list with pull-to-refresh and load-more. initView
 * sets up the recycler view and adapter, with this activity as the load-more, long-click and
 * refresh listener. initData fetches the first page and onLoadMore fetches later ones, both with
 * the same URL layout. The two share startIndex and isNoMore: each non-empty page moves startIndex
 * to the adapter's item count. onRefresh cancels pending requests, resets both fields and clears
 * the list before calling initData again.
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
import com.belbevo.letbuy.entity.XiaoXiModelList;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.belbevo.letbuy.utils.volley.RequestListener;
import com.belbevo.letbuy.utils.volley.RequestManager;
import com.belbevo.letbuy.utils.volley.VolleySingleton;
import com.belbevo.letbuy.woDe.adapter.XiaoXiAdapter;

public class WodeXiaoXiActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener, RecyclerArrayAdapter.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener {
	
	/**
	 * Passed as the request tag to every RequestManager.get here, so the single cancelAll(TAG) in
	 * onRefresh drops both first-page and load-more requests.
	 */
	public final String TAG=WodeXiaoXiActivity.class.getSimpleName();
	private EasyRecyclerView recyclerView;
	private XiaoXiAdapter adapter;
	/**
	 * Offset sent as the last URL segment; after a non-empty page it equals the number of items
	 * shown, e.g. 10 items displayed makes the next request start at 10.
	 */
	private int startIndex=0;
	/**
	 * Set only by initData when the first page is short; onLoadMore then stops without a request
	 * until onRefresh clears it.
	 */
	private boolean isNoMore=false;
	
	@Override
	public void initView() {
		baseSetContentView(R.layout.easy_recycler);
		setHead_tv(getString(R.string.title_activity_wodexiaoxi));
		setLeftImage(R.mipmap.fanhuianniu);
		recyclerView=(EasyRecyclerView) findViewById(R.id.recyclerView);
		ComUtils.setSwipeRefreshDefaultStyle(recyclerView.getSwipeToRefresh());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapterWithProgress(adapter = new XiaoXiAdapter(this));
        adapter.setMore(R.layout.view_more, this);
        adapter.setOnItemLongClickListener(this);
        // Tapping the error footer left by a failed load-more (pauseMore in requestError) retries
        // that page.
        adapter.setError(R.layout.view_error).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                adapter.resumeMore();
            }
        });
        recyclerView.setRefreshListener(this);
		
	}

	@Override
	public void initData() {
		// URL segments are message endpoint, user id, page size and offset.
		String urlWithParams = ConfigUtil.my_message + "/" + UserInfoSPUtil.getUserId(this) + "/" + IntConstant.PAGE_CONTENT_NUMBER + "/" + startIndex;
		RequestManager.get(urlWithParams, TAG, new RequestListener() {
			
			@Override
			public void requestSuccess(String json) {
				try {
					Gson gson = new Gson();
					XiaoXiModelList rList = gson.fromJson(json, XiaoXiModelList.class);
					if (rList != null && rList.result != null && rList.result.size()>0) {
						adapter.addAll(rList.result);
						startIndex = adapter.getCount();
						// Runs on an emptied adapter, so the count equals the first page's length;
						// a short page marks the end, and a full one registers the no-more footer.
						if (adapter.getCount() < IntConstant.PAGE_CONTENT_NUMBER) {
							isNoMore=true;
						}else {
							adapter.setNoMore(R.layout.view_nomore);
						}
					}else {
						recyclerView.showEmpty();
						// Made visible explicitly because onRefresh hides the empty view before
						// reloading.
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
	public void onClickView(View v) {
		if (v.getId()==R.id.image_title_left) {
			finish();
		}
	}

	@Override
	public void onLoadMore() {
		// No request is made once the first page showed the list is complete.
		if (isNoMore) {
			adapter.stopMore();
		}else {
			String urlWithParams = ConfigUtil.my_message + "/" + UserInfoSPUtil.getUserId(this) + "/" + IntConstant.PAGE_CONTENT_NUMBER + "/" + startIndex;
			RequestManager.get(urlWithParams, TAG, new RequestListener() {
				
				@Override
				public void requestSuccess(String json) {
					try {
						Gson gson = new Gson();
						XiaoXiModelList rList = gson.fromJson(json, XiaoXiModelList.class);
						if (rList != null && rList.result != null && rList.result.size()>0) {
							adapter.addAll(rList.result);
							startIndex = adapter.getCount();
							// A page shorter than the page size ends loading; e.g. 4 items
							// returned when 10 fit a page moves startIndex up by 4, then stops.
							if (rList.result.size() < IntConstant.PAGE_CONTENT_NUMBER) {
								adapter.stopMore();
							}
							MyLog.i(this, "startIndex:"+startIndex);
						}else {
							adapter.stopMore();
						}
					} catch (Exception e) {
						MyLog.e(this, "json解析出错");
						e.printStackTrace();
					}
					
				}
				
				@Override
				public void requestError(VolleyError e) {
					MyLog.e(this, "请求错误");
					// Pausing keeps the error footer, whose click listener calls resumeMore.
					adapter.pauseMore();
				}
			});
		}
		

	}

	@Override
	public void onRefresh() {
		// The offset and flag are reset before initData so the reload fetches from item 0; a pending
		// load-more is dropped.
		VolleySingleton.getVolleySingleton(this).getRequestQueue().cancelAll(TAG);
		startIndex=0;
		isNoMore=false;
		adapter.clear();
		// Hidden so an earlier empty state doesn't cover the list while the first page reloads.
		recyclerView.getEmptyView().setVisibility(View.GONE);
		initData();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for request code 1 reloads the list, whatever resultCode is.
		if (requestCode==1) {
			onRefresh();
		}
	}

	@Override
	public boolean onItemClick(int i) {
		MyLog.i(this, "onItemLongClick,position="+i);
		return false;
	}

}
