/*
 * Turns a Baidu POI search result into numbered map markers and routes clicks on them to an
 * overridable hook. setData stores the result that getOverlayOptions later reads, building at most
 * five markers from POIs that have a location, each carrying its list index and a NearShopModel.
 * onMarkerClick passes only markers found in mOverlayList that carry extra info on to onPoiClick,
 * which declines by default.
 */
package com.belbevo.letbuy.view.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.constants.IntConstant;
import com.belbevo.letbuy.entity.NearShopModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示poi的overlay,根据需要重写onPoiClick.
 */
public class PoiOverlay extends OverlayManager {

    /**
     * 由所有PoiOverlay引用的 PoiResult 对象,初始化时为null
     */
    private PoiResult mPoiResult = null;

    /**
     * 构造函数
     * 
     * @param baiduMap
     *            该 PoiOverlay 引用的 BaiduMap 对象
     */
    public PoiOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置PoiOverlay数据
     * 
     * @param poiResult
     *            设置POIOverlay数据
     */
    public void setData(PoiResult poiResult) {
        this.mPoiResult = poiResult;
    }

    /**
     * 覆写此方法设置点击事件处理
     * 
     * @param marker
     *            被点击的poi标注
     * @return 是否处理了点击事件
     */
    public boolean onPoiClick(Marker marker) {

        // Handles nothing by default; subclasses override this to react, reading "index" and
        // "info" from the marker's extra info.
        return false;
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        // With no data the result is null, not an empty list.
        if (mPoiResult == null || mPoiResult.getAllPoi() == null) {
            return null;
        }
        List<OverlayOptions> markerList = new ArrayList<OverlayOptions>();
        // 只显示5个，超过5个 只显示5个
        int number = 0;
        // number counts markers made, not POIs seen, so POIs without a location do not use up the
        // limit of five.
        for (int i = 0; i < mPoiResult.getAllPoi().size() && number < 5; i++) {
            // poi坐标
            if (mPoiResult.getAllPoi().get(i).location == null) {
                continue;
            }
            ++number;
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putSerializable("info", new NearShopModel(mPoiResult.getAllPoi().get(i)));

            // 生成XML方式的BitmapDescriptor
            View marker = View.inflate(BMapManager.getContext(), R.layout.map_texticon_marker, null);
            TextView titleTv = (TextView) marker.findViewById(R.id.map_marker_title);
            // Labels run 1 to 5 in display order while the bundle keeps the full-list index: if
            // POI 0 lacks a location, POI 1 is labelled "1" but stores index 1.
            titleTv.setText(String.valueOf(number));
            // The inflated view is never attached to a window; it is only rendered into the marker
            // bitmap.
            BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(marker);
            OverlayOptions option = new MarkerOptions()
                    .position(mPoiResult.getAllPoi().get(i).location).icon(markerIcon).zIndex(IntConstant.MAP_MARKER_Z_INDEX)
                    .animateType(MarkerOptions.MarkerAnimateType.grow).extraInfo(bundle);
            markerList.add(option);
        }
        return markerList;
    }

    /**
     * 获取此overlay引用的 PoiResult 对象
     * 
     * @return 此overlay引用的 PoiResult 对象
     */
    public PoiResult getPoiResult() {
        return mPoiResult;
    }

    /**
     * 处理点击事件
     * 
     * @param marker
     * @return
     */
    @Override
    public final boolean onMarkerClick(Marker marker) {
        boolean handled = false;
        // Markers missing from mOverlayList or without extra info are reported as not handled.
        if (mOverlayList.contains(marker) && marker.getExtraInfo() != null) {
            handled = onPoiClick(marker);
        }
        return handled;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
