// Stand-in for the Baidu map SDK's status change: applied to the map's status by BaiduMap.
package com.baidu.mapapi.map;

public abstract class MapStatusUpdate {
    abstract void applyTo(MapStatus status, BaiduMap map);

    static float clampZoom(float zoom, BaiduMap map) {
        return Math.max(map.getMinZoomLevel(), Math.min(map.getMaxZoomLevel(), zoom));
    }
}
