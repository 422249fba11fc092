// Stand-in for the Baidu map SDK's status changes: zoom within the map's limits, centre, and bounds.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate() {
            void applyTo(MapStatus status, BaiduMap map) {
                status.zoom = clampZoom(zoom, map);
            }
        };
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate() {
            void applyTo(MapStatus status, BaiduMap map) {
                status.zoom = clampZoom(status.zoom + 1, map);
            }
        };
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate() {
            void applyTo(MapStatus status, BaiduMap map) {
                status.zoom = clampZoom(status.zoom - 1, map);
            }
        };
    }

    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate() {
            void applyTo(MapStatus status, BaiduMap map) {
                status.target = target;
            }
        };
    }

    /** Centres on the bounds and zooms so that their diagonal fits about one screen. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds) {
        return new MapStatusUpdate() {
            void applyTo(MapStatus status, BaiduMap map) {
                status.target = bounds.getCenter();
                double span = Math.max(DistanceUtil.getDistance(bounds.northeast, bounds.southwest), 50);
                // at zoom z one screen spans about 40,000 km / 2^z
                status.zoom = clampZoom((float) Math.floor(Math.log(4.0e7 / span) / Math.log(2)), map);
            }
        };
    }
}
