/*
 * Shows nearby shops as markers on a Baidu map, with a paged ViewPager of shop details underneath.
 * On the first valid location fix, it centres the map, fetches nearby shops from the server and
 * copies them into the static lists on GoGouFragment. It then draws the markers. Each shop on the
 * current page gets a numbered marker carrying a Bundle with the shop and its index within the
 * page; each other shop gets a plain marker with no Bundle. MapPageViewController reports page
 * changes through nextPage and prePage, which redraw the markers and rebuild the pager. Picking a
 * pager item or tapping a numbered marker keeps both in step by turning the chosen marker blue and
 * the previous one red again.
 */
package com.belbevo.letbuy.goGou;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.GoGouFragment;
import com.belbevo.letbuy.base.MyApplication;
import com.belbevo.letbuy.constants.IntConstant;
import com.belbevo.letbuy.entity.NearShopModel;
import com.belbevo.letbuy.entity.NearShopModelList;
import com.belbevo.letbuy.goGou.adapter.GoGouMapMarkerViewPagerAdapter;
import com.belbevo.letbuy.goGou.controller.IMapPageControll;
import com.belbevo.letbuy.goGou.controller.MapPageViewController;
import com.belbevo.letbuy.utils.BDMapUtil;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.volley.RequestListener;
import com.belbevo.letbuy.utils.volley.RequestManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IMapPageControll so that the MapPageViewController created in initBDMap can call
 * nextPage and prePage back on this fragment.
 */
public class MarketDiTuFragment extends Fragment implements IMapPageControll {
    /**
     * Kept across view recreation: onCreateView inflates and initialises the map and the location
     * client only while this is null, so both are set up once per fragment instance.
     */
    private View rootView;
    //百度地图控件
    public MapView mMapView;
    public BaiduMap mBaiduMap;
    // 自定义定位
    private MyLocationConfiguration.LocationMode mLocationMode;
    //地点详情
    private ViewPager mItemDetailViewPager;
    private MapPageViewController mPageViewController;

    //定位服务的客户端。宿主程序在客户端声明此类，并调用。
    private LocationClient mLocClient;
    private MyLocationListener mLocationListener;
    //判断是否首次定位，定位之后不至于定位到你指定的地方。
    private boolean isFirstLoc = true;
    /**
     * Loaded when the fragment is constructed; mMarkerRed is built in onCreateView from the same
     * layout as the numbered markers, and mMarkerMore is the icon for shops off the current page;
     * all three are recycled in onDestroy.
     */
    BitmapDescriptor mMarkerBlue = BitmapDescriptorFactory.fromResource(R.mipmap.map_marker_blue);
    BitmapDescriptor mMarkerRed ;
    BitmapDescriptor mMarkerMore = BitmapDescriptorFactory.fromResource( R.mipmap.dingwei_morepoint);

    /**
     * Numbered markers of the current page, in page order, so pager position i corresponds to
     * mInitMarkers.get(i); addSelectMarketDataOverLay empties and refills it.
     */
    private List<Marker> mInitMarkers = new ArrayList<>();
    /**
     * The marker currently shown blue; it is set to null whenever the overlays are cleared, so
     * setNewAndOldMarkerIcon does not recolour a marker that has already been removed.
     */
    private Marker mCurMarker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.i(this,"onCreateView调用了...");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gogou_map, container, false);
            View senderMarkerView = inflater.inflate(R.layout.map_texticon_marker, null, false);
            mMarkerRed = BitmapDescriptorFactory.fromView(senderMarkerView);
            initBDMap();
            initLocation();
        }
        return rootView;
    }

    /**
     * Runs once a server result has filled curSelectMarketData: it works out the page count, draws
     * the markers, selects the first one and fills the pager with the first page.
     */
    public void addMarketOverLay() {
        if (GoGouFragment.curSelectMarketData != null && GoGouFragment.curSelectMarketData.size() > 0) {
            MyLog.i(this, "当前选择总的超市数量是____________：" + GoGouFragment.curSelectMarketData.size());
            // Ceiling division: for example, 12 shops with a capacity of 5 give 12/5 = 2, and the
            // remainder of 2 adds a page, giving 3.
            int totalPage = GoGouFragment.curSelectMarketData.size() / IntConstant.MAP_PAGE_CAPACITY;
            totalPage = GoGouFragment.curSelectMarketData.size() % IntConstant.MAP_PAGE_CAPACITY == 0 ? totalPage : totalPage + 1;
            // Resets to the first page with 5 items per page. This must happen before the markers
            // are drawn and before getCurPageData, which both read the page index from the controller.
            mPageViewController.setPageData(IntConstant.MAP_PAGE_NUMBER, totalPage, IntConstant.MAP_PAGE_CAPACITY);
            addSelectMarketDataOverLay();
            // mInitMarkers stays empty when the current page holds no shops, and then there is
            // nothing to select.
            if (mInitMarkers.size() > 0) {
                setMarkerClicked(mInitMarkers.get(0));
            }
            MyLog.i(this, "curSize=" + GoGouFragment.curSelectMarketData.size() + "start=" + getPageStartIndex() + ",end=" + mPageViewController.getPageCapacity());
            addViewPagerAdapter(getCurPageData(), pageChangeListener);
        }
    }

    /**
     * Returns a subList view of the shared list for the current page, with its end clamped to the
     * list size; for example, 12 shops, capacity 5 and page index 2 give start 10, end 15, clamped
     * to 10..12.
     */
    public List getCurPageData() {
        int start = getPageStartIndex();
        int end = start + mPageViewController.getPageCapacity();
        if (end <= GoGouFragment.curSelectMarketData.size()) {
            return GoGouFragment.curSelectMarketData.subList(start, end);

        } else {
            return GoGouFragment.curSelectMarketData.subList(start, GoGouFragment.curSelectMarketData.size());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Exposes the page controller to other classes.
     */
    public MapPageViewController getmPageViewController() {
        return mPageViewController;
    }

    //初始化百度地图
    private void initBDMap() {
        MyLog.i(this, "initBDMap调用了...");
        // Created before initLocation starts the client, so the controller already exists when the
        // first fix leads to addMarketOverLay.
        mPageViewController = new MapPageViewController(rootView, this);
        mMapView = (MapView) rootView.findViewById(R.id.gogou_bdmap);
        mBaiduMap = mMapView.getMap();
        //将地图缩放级别变为15
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        mBaiduMap.setMapStatus(msu);
        // 开启定位图层
        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationEnabled(true);
        mMapView.showZoomControls(false);
        // The built-in zoom buttons are hidden and replaced by the custom controls that BDMapUtil
        // wires into rootView.
        BDMapUtil.setCustomerZoomControls(rootView, mBaiduMap);
        //商店item 信息
        mItemDetailViewPager = (ViewPager) rootView.findViewById(R.id.map_detail_viewpager);
    }

    /**
     * The start index is capacity × page index; for example, page 1 with capacity 5 starts at 5.
     * If the controller throws, the start falls back to 0, the first page.
     */
    private int getPageStartIndex() {
        int start = 0;
        try {
            start = mPageViewController.getPageCapacity() * mPageViewController.getPageIndex();
        } catch (Exception e) {

        }
        return start;
    }

    /**
     * A new adapter is built on every call, using the child fragment manager. The listener is
     * removed before it is added, so repeated calls never register it twice.
     */
    public void addViewPagerAdapter(List<NearShopModel> data, ViewPager.OnPageChangeListener pageChangeListener) {
        mItemDetailViewPager.setAdapter(new GoGouMapMarkerViewPagerAdapter(getChildFragmentManager(), data));
        mItemDetailViewPager.removeOnPageChangeListener(pageChangeListener);
        mItemDetailViewPager.addOnPageChangeListener(pageChangeListener);

    }

    /**
     * Detaches the page listener, forgets the blue marker and removes every overlay; mInitMarkers
     * is only emptied by the next addSelectMarketDataOverLay.
     */
    public void resetMapState() {
        mItemDetailViewPager.removeOnPageChangeListener(pageChangeListener);
        mCurMarker=null;
        mBaiduMap.clear();
    }

    //初始化定位
    private void initLocation() {
        MyLog.i(this, "initLocation调用了...");
        // 定位初始化
        mLocClient = new LocationClient(getActivity());
        // 添加一个定位监听对象
        mLocationListener = new MyLocationListener();
        // The listener is registered before start so that no fix is delivered without it.
        mLocClient.registerLocationListener(mLocationListener);
        // 设置默认的定位参数
        BDMapUtil.setDefaultLoctionOption(mLocClient);
        // 启动定位
        mLocClient.start();

    }


    /**
     * Slices the page from pageCapacity × curPageIndex: the last page (curPageIndex == totalPage -
     * 1) runs to the end of the list, and any other page takes exactly pageCapacity items.
     * addSelectMarketDataOverLay reads the page index from the controller, so the controller must
     * already hold the new index. Any exception is printed and swallowed.
     */
    @Override
    public void nextPage(int curPageIndex, int pageCapacity, int totalPage) {
        MyLog.i(this, "nextPage…………curPageIndex=" + curPageIndex + "pageCapacity=" + pageCapacity + "totalPage=" + totalPage);
        if (GoGouFragment.curSelectMarketData != null && GoGouFragment.curSelectMarketData.size() > 0) {
            try {
                addSelectMarketDataOverLay();
                if (curPageIndex == totalPage - 1) {
                    addViewPagerAdapter(GoGouFragment.curSelectMarketData.subList(pageCapacity * curPageIndex, GoGouFragment.curSelectMarketData.size()), pageChangeListener);
                } else {
                    addViewPagerAdapter(GoGouFragment.curSelectMarketData.subList(pageCapacity * curPageIndex, (pageCapacity * curPageIndex) + pageCapacity), pageChangeListener);
                }
                // Selects the first marker of the new page to match pager item 0, which the new
                // adapter shows first.
                setMarkerClicked(mInitMarkers.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a full page of pageCapacity items starting at pageCapacity × curPageIndex, then
     * selects the first marker as nextPage does; exceptions are printed and swallowed.
     */
    @Override
    public void prePage(int curPageIndex, int pageCapacity, int totalPage) {
        MyLog.i(this, "nextPage…………curPageIndex=" + curPageIndex + "pageCapacity=" + pageCapacity + "totalPage=" + totalPage);
        if (GoGouFragment.curSelectMarketData != null && GoGouFragment.curSelectMarketData.size() > 0) {
            try {
                addSelectMarketDataOverLay();
                addViewPagerAdapter(GoGouFragment.curSelectMarketData.subList(pageCapacity * curPageIndex, (pageCapacity * curPageIndex) + pageCapacity), pageChangeListener);
                setMarkerClicked(mInitMarkers.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the location dot and the application-wide location on every valid fix; only the
     * first fix centres the map and fetches shops.
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (mMapView != null && location != null && BDMapUtil.checkBDLocation(location)) {
                MyLog.i(this, "onReceiveLocation调用了，结果有效...");
                // The accuracy comes from the fix's radius, while the direction is fixed at 100.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                MyApplication.setMyLocation(location);
                // isFirstLoc is never set back to true in this class, so restarting the client in
                // onStart does not fetch shops again.
                if (isFirstLoc) {
                    getInitDataFromServer(location);
                    MyLog.i(this, "onReceiveLocation调用了，第一次进入，结果有效...");
                    isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                }
            }
        }
    }

    /**
     * Requests nearby shops with the path near_shop/1/longitude/latitude, giving longitude before
     * latitude.
     */
    private void getInitDataFromServer(BDLocation location) {
        String nearShpqUrl = ConfigUtil.near_shop + "/" + "1" + "/" + location.getLongitude() + "/" + location.getLatitude();
        RequestManager.get(nearShpqUrl, this, new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    NearShopModelList rList = gson.fromJson(result, NearShopModelList.class);
                    // A null or empty result, or one that fails to parse, leaves the shared lists
                    // and the map unchanged; a parse failure is only logged.
                    if (rList != null && rList.result != null && rList.result.size() > 0) {
                        MyLog.i(this, "marketSize=" + rList.result.size());
                        // initDatas receives the full result, and curSelectMarketData, the list
                        // that the map and the list fragment read, is refilled with the same
                        // shops.
                        GoGouFragment.initDatas.clear();
                        GoGouFragment.initDatas.addAll(rList.result);

                        GoGouFragment.curSelectMarketData.clear();
                        GoGouFragment.curSelectMarketData.addAll(rList.result);

                        addMarketOverLay();
                    }

                } catch (Exception e) {
                    MyLog.e("MarketDituFragment", "json解析出错");
                    e.printStackTrace();

                }
            }

            @Override
            public void requestError(VolleyError error) {
                MyLog.e(this, "请求出错");
            }
        });
    }

    /**
     * Clears every overlay and every numbered marker, then walks the whole list. Indices from
     * start to (pageIndex + 1) × capacity − 1 get a numbered marker whose in-page index is i %
     * capacity, and all other indices get a plain marker. For example, with capacity 5 on page 1,
     * indices 5..9 show 1..5. The click listener is set only when the list is non-empty.
     */
    private void addSelectMarketDataOverLay() {
        if (this.mInitMarkers == null) {
            this.mInitMarkers = new ArrayList<>();
        }
        try {
            mBaiduMap.clear();
            this.mInitMarkers.clear();
        } catch (Exception e) {
            MyLog.e(this, e.getMessage());
        }
        // The blue marker was removed by clear, so it is forgotten here.
        this.mCurMarker = null;

        if (GoGouFragment.curSelectMarketData.size() > 0) {
            //起始index, end index 当前页的数据填充maker 其他地方填充普通 marker
            for (int i = 0; i < GoGouFragment.curSelectMarketData.size(); i++) {
                if (i >= getPageStartIndex() && i <= (mPageViewController.getPageIndex()+1)* mPageViewController.getPageCapacity() - 1) {
                    addDefaultMakerItem((NearShopModel) GoGouFragment.curSelectMarketData.get(i), i % mPageViewController.getPageCapacity());
                } else {
                    adddDefaultMoreMarkerItem((NearShopModel) GoGouFragment.curSelectMarketData.get(i));
                }
            }
            mBaiduMap.setOnMarkerClickListener(markerClickListener);
        }
    }

    /**
     * Inflates a fresh view for each marker so that each icon shows its own number, index + 1. The
     * Bundle keys info and index are read by setMarkerClicked, setNewAndOldMarkerIcon and the
     * marker click listener.
     */
    private void addDefaultMakerItem(NearShopModel nearShopModel, int index) {
        MyLog.i(this, "addDefaultMakerItem……");
        View senderMarkerView = View.inflate(getActivity(), R.layout.map_texticon_marker, null);
        final TextView titleTv = (TextView) senderMarkerView.findViewById(R.id.map_marker_title);
        titleTv.setText((index + 1) + "");

        final BitmapDescriptor senderIcon = BitmapDescriptorFactory.fromView(senderMarkerView);
        MarkerOptions senderOption = new MarkerOptions()
                .position(new LatLng(nearShopModel.lat, nearShopModel.lng))
                .icon(senderIcon)
                .zIndex(IntConstant.MAP_MARKER_Z_INDEX)
                //刚开始显示为红色，点击时为蓝色
                .animateType(MarkerOptions.MarkerAnimateType.grow);
        Marker marker = (Marker) mBaiduMap.addOverlay(senderOption);
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", nearShopModel);
        bundle.putInt("index", index);
        marker.setExtraInfo(bundle);
        mInitMarkers.add(marker);
    }

    /**
     * These markers get no extra info, so tapping one does nothing in onMarkerClick, and none of
     * them is added to mInitMarkers.
     */
    private void adddDefaultMoreMarkerItem(NearShopModel nearShopModel) {
         MarkerOptions senderOption = new MarkerOptions()
                .position(new LatLng(nearShopModel.lat, nearShopModel.lng))
                .icon(mMarkerMore)
                .zIndex(IntConstant.MAP_MARKER_Z_INDEX)
                .animateType(MarkerOptions.MarkerAnimateType.grow);
        mBaiduMap.addOverlay(senderOption);
    }

    /**
     * Only a marker whose Bundle holds a NearShopModel under info is centred on and recoloured;
     * any other marker is ignored.
     */
    public void setMarkerClicked(Marker marker) {
        MyLog.i(this, "setMarkerClicked…………");
        Bundle extraInfo = marker.getExtraInfo();
        if (extraInfo != null) {
            Serializable obj = extraInfo.getSerializable("info");
            if (obj instanceof NearShopModel) {
                MyLog.i(this, "setMarkerClicked…………obj instanceof NearShopModel");
                NearShopModel desModel = (NearShopModel) obj;
                BDMapUtil.animaToCenter(mBaiduMap, new LatLng(desModel.lat, desModel.lng));
                //当前选中变蓝，其他变红。
                setNewAndOldMarkerIcon(marker);
            }
        }
    }

    //点击地点详情，或者点击mapPageController而导致。所以这要这里处理icon图片更换
    public void setNewAndOldMarkerIcon(Marker newMarker) {
        // Requires newMarker to carry extra info with an index. It gives newMarker a blue numbered
        // icon and redraws the previous mCurMarker with a red icon numbered from that marker's own
        // stored index.
        MyLog.i(this,"setNewAndOldMarkerIcon调用了-----------------");
        final int index = newMarker.getExtraInfo().getInt("index");
        View senderMarkerView = View.inflate(getActivity(), R.layout.map_texticon_marker_blue, null);
        final TextView titleTv = (TextView) senderMarkerView.findViewById(R.id.map_marker_title);
        titleTv.setText((index + 1) + "");
        final BitmapDescriptor senderIcon = BitmapDescriptorFactory.fromView(senderMarkerView);
        newMarker.setIcon(senderIcon);
        MyLog.i(this, "index=" + index+"-----------------");
        if (this.mCurMarker != null) {
             // Reads the index through get and an unboxing cast, which gives the same value that
             // getInt returns for the stored int.
             int oldIndex = (int) this.mCurMarker.getExtraInfo().get("index");
            View rederSenderMarkerView = View.inflate(getActivity(), R.layout.map_texticon_marker, null);
            final TextView redTitleTv = (TextView) rederSenderMarkerView.findViewById(R.id.map_marker_title);
            redTitleTv.setText((oldIndex + 1) + "");
            final BitmapDescriptor redIcon = BitmapDescriptorFactory.fromView(rederSenderMarkerView);
            mCurMarker.setIcon(redIcon);
        }

            mCurMarker = newMarker;
    }

    /**
     * Pager position i selects mInitMarkers.get(i); the bounds check skips positions that have no
     * numbered marker.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position < mInitMarkers.size()) {
                setMarkerClicked(mInitMarkers.get(position));
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * A tap moves the pager to the marker's in-page index, and the pager's onPageSelected then
     * recolours the marker; markers without a Bundle are left alone.
     */
    private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Bundle extraInfo = marker.getExtraInfo();
            if (extraInfo != null) {
                int index = extraInfo.getInt("index");
                mItemDetailViewPager.setCurrentItem(index);
            }
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MyLog.i(this,"onResume调用了...");
        // The MapView lifecycle calls follow the fragment's lifecycle here, in onPause and in
        // onDestroy.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLog.i(this,"onPause调用了...");
        mMapView.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        MyLog.i(this,"onStart调用了...");
        // Restarts the client that onStop stopped; later fixes only update the location, because
        // isFirstLoc is already false.
        if(mLocClient!=null&&!mLocClient.isStarted()){
            mLocClient.start();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if(mLocClient!=null){
            mLocClient.stop();
        }
        MyLog.i(this,"onStop调用了...");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map view lives in rootView, which is kept for a new view, so it goes with the fragment.
        mMapView.onDestroy();
        // The three descriptors built for this fragment are freed together with the map view.
        if (mMarkerBlue != null) {
            mMarkerBlue.recycle();
        }
        if (mMarkerRed != null) {
            mMarkerRed.recycle();
        }
        if(mMarkerMore!=null){
            mMarkerMore.recycle();
        }

    }
}
