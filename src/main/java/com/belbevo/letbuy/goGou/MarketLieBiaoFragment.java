/*
 * Lists the nearby shops from GoGouFragment.curSelectMarketData, the shared list the map fragment
 * fills, in a recycler view with pull-to-refresh.
 */
package com.belbevo.letbuy.goGou;

import com.belbevo.letbuy.base.BaseEasyRecyclerFragment;
import com.belbevo.letbuy.base.GoGouFragment;
import com.belbevo.letbuy.goGou.controller.NearShopAdapter;
import com.belbevo.letbuy.utils.MyLog;

public class MarketLieBiaoFragment extends BaseEasyRecyclerFragment {
    NearShopAdapter adapter;
    //是否完成数据初始化
    private boolean isInitData ;

    public boolean isInitData() {
        return isInitData;
    }

    /**
     * initData and onRefresh use adapter, which exists only after this method has run.
     */
    @Override
    public void initView() {
        MyLog.e(this, "initView…………");
        recyclerView.setAdapter(adapter = new NearShopAdapter(getContext()));
        recyclerView.setRefreshListener(this);
    }

    /**
     * Copies the shared list into the adapter; isInitData becomes true only when shops are
     * present, and it is never set back to false here.
     */
    @Override
    public void initData() {
        //读取已经初始化了的数据
       if(GoGouFragment.curSelectMarketData.size()>0) {
           adapter.clear();
           adapter.addAll(GoGouFragment.curSelectMarketData);
           adapter.notifyDataSetChanged();
           this.isInitData=true;
       }else{
           //空界面的处理
           recyclerView.showEmpty();
       }

    }


    @Override
    public void onItemClick(int position) {


    }

    @Override
    public void onLoadMore() {
       MyLog.i(this,"onLoadMore……");

    }

    /**
     * A refresh only rereads the shared list and sends no server request.
     */
    @Override
    public void onRefresh() {
        adapter.clear();
        initData();
    }
}
