/*
 * Overlay group for one walking route. setData stores the line, and getOverlayOptions passes it to
 * routeOptions for start and end markers and a polyline; with no line set, nothing is drawn.
 */
package com.belbevo.letbuy.view.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.List;

/**
 * 在地图上显示一条步行路线：起点、终点和路线
 */
public class WalkingRouteOverlay extends OverlayManager {
    private WalkingRouteLine mRouteLine;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine line) {
        mRouteLine = line;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        return routeOptions(mRouteLine);
    }
}
