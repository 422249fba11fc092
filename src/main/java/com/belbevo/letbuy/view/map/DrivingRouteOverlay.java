/*
 * Overlay group for one driving route. setData stores the line, and getOverlayOptions turns it
 * into start and end markers and a polyline through routeOptions; before setData the list is
 * empty.
 */
package com.belbevo.letbuy.view.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

/**
 * 在地图上显示一条驾车路线：起点、终点和路线
 */
public class DrivingRouteOverlay extends OverlayManager {
    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        mRouteLine = line;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        return routeOptions(mRouteLine);
    }
}
