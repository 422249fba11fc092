/*
 * Overlay group for one transit route. setData stores the line, and getOverlayOptions passes it to
 * routeOptions for start and end markers and a polyline; with no line set, nothing is drawn.
 */
package com.belbevo.letbuy.view.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.List;

/**
 * 在地图上显示一条公交路线：起点、终点和路线
 */
public class TransitRouteOverlay extends OverlayManager {
    private TransitRouteLine mRouteLine;

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(TransitRouteLine line) {
        mRouteLine = line;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        return routeOptions(mRouteLine);
    }
}
