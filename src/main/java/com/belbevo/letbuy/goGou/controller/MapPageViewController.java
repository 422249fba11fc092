/*
 * Drives a previous/next bar for map result pages. It keeps a zero-based page index, a page count
 * and a page size, shows the index as a one-based "n/total" label, and greys out whichever button
 * would step past either end. A click moves the index, redraws the bar, then reports the new state
 * through IMapPageControll so the caller can fetch that page. setPageData pushes a new state in
 * from outside.
 */
package com.belbevo.letbuy.goGou.controller;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.constants.IntConstant;
import com.belbevo.letbuy.utils.MyLog;

public class MapPageViewController implements View.OnClickListener {
    private TextView mPreBtn;
    private TextView mNextBtn;
    private TextView mIndexTv;
    private int totalPage;
    private int pageIndex;
    /**
     * Initial page size; setPageData and setPageCapacity replace it, and it is passed unchanged to
     * every callback.
     */
    private int pageCapacity=IntConstant.MAP_PAGE_CAPACITY;
    private IMapPageControll pageControll;
    
    public MapPageViewController(View rootView,IMapPageControll pageControll){
        mPreBtn= (TextView) (rootView.findViewById(R.id.map_pre_page_tv));
        mNextBtn=(TextView)(rootView.findViewById(R.id.map_next_page_tv));
        mIndexTv=(TextView)(rootView.findViewById(R.id.map_page_index));
        this.pageControll=pageControll;
        mPreBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Unlike setPageData, this setter leaves the label and buttons as they are until the next
     * redraw.
     */
    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageCapacity() {
        return pageCapacity;
    }

    public void setPageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
    }

    public void setPageData(int pageIndex,int totalPage,int pageCapacity){
        this.pageIndex=pageIndex;
        this.totalPage=totalPage;
        this.pageCapacity=pageCapacity;
        MyLog.i(this,"pageIndex=="+pageIndex+"  totalPage=="+totalPage+"pageCapacity=="+pageCapacity);
        setText();
    }

    private void setText(){
        // +1表示 index从0开始
        mIndexTv.setText(pageIndex+1+"/"+totalPage);
        // Both buttons are reset first so each redraw starts clean; e.g. pageIndex 2 of 3 shows
        // "3/3" and disables only next, while pageIndex 0 of 1 disables both.
        mPreBtn.setEnabled(true);
        mNextBtn.setEnabled(true);
        mPreBtn.setTextColor(Color.BLACK);
        mNextBtn.setTextColor(Color.BLACK);
        if(pageIndex+1==totalPage){
            mNextBtn.setEnabled(false);
            mNextBtn.setTextColor(Color.GRAY);
        }
        if(pageIndex==0){
            mPreBtn.setEnabled(false);
            mPreBtn.setTextColor(Color.GRAY);
        }
    }

    public void setPageControll(IMapPageControll pageControll) {
        this.pageControll = pageControll;
    }

    @Override
    public void onClick(View v) {
           int id=v.getId();
           if(id==R.id.map_next_page_tv){
               MyLog.i(this, "下一页点击了....");
               // The bound is checked here too, so a click never moves past the last page. A null
               // listener turns the click into a no-op and leaves the index unchanged.
               if(pageControll !=null&& pageIndex <(totalPage-1)){
                   MyLog.i(this,"查询下一页....");
                   pageIndex++;
                   setText();
                   pageControll.nextPage(pageIndex, pageCapacity,totalPage);
               }
           }else if(id==R.id.map_pre_page_tv){
               MyLog.i(this,"上一页点击了....");
               if(pageControll !=null&& pageIndex >0){
                   MyLog.i(this,"查询上一页....");
                   pageIndex--;
                   setText();
                   pageControll.prePage(pageIndex,pageCapacity,totalPage);
               }
           }
    }
}
