/*
 * Base for groups of map overlays. Subclasses supply the options, and addToMap() adds each one to
 * the BaiduMap, keeping the returned Overlay objects. zoomToSpan() later reads those objects to
 * fit the map around every marker position and polyline point. routeOptions() is the shared
 * builder that turns a route line into start and end markers plus one polyline through the
 * waypoints of all its steps.
 */
package com.belbevo.letbuy.view.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.belbevo.letbuy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组覆盖物：addToMap()把getOverlayOptions()给出的覆盖物加到地图上，zoomToSpan()让地图显示全部。
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {
    BaiduMap mBaiduMap;
    /**
     * Overlays added by the latest addToMap. zoomToSpan sees only these, so addToMap has to run
     * first.
     */
    List<Overlay> mOverlayList = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        // Only the list is reset here. Overlays from an earlier call stay on the map and just drop
        // out of what zoomToSpan fits.
        mOverlayList.clear();
        List<OverlayOptions> options = getOverlayOptions();
        // A null list from a subclass adds nothing.
        if (options != null) {
            for (OverlayOptions o : options) {
                mOverlayList.add(mBaiduMap.addOverlay(o));
            }
        }
    }

    /** 缩放地图，显示所有覆盖物 */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Records whether any point was included. With no points, the map status is left
        // unchanged.
        boolean any = false;
        for (Overlay o : mOverlayList) {
            List<LatLng> points = new ArrayList<>();
            // Only Marker and Polyline overlays contribute points; other overlay types are
            // skipped.
            if (o instanceof Marker) {
                points.add(((Marker) o).getPosition());
            } else if (o instanceof Polyline) {
                points.addAll(((Polyline) o).getPoints());
            }
            for (LatLng p : points) {
                builder.include(p);
                any = true;
            }
        }
        if (any) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

    /** 路线的覆盖物：起点、终点和经过各步的折线 */
    static List<OverlayOptions> routeOptions(RouteLine<? extends RouteStep> line) {
        List<OverlayOptions> options = new ArrayList<>();
        if (line == null) {
            return options;
        }
        List<LatLng> points = new ArrayList<>();
        // The waypoints of all steps are joined in step order into one list; a step with null
        // waypoints adds nothing.
        for (RouteStep step : line.getAllStep()) {
            if (step.getWayPoints() != null) {
                points.addAll(step.getWayPoints());
            }
        }
        if (line.getStarting() != null) {
            options.add(new MarkerOptions().position(line.getStarting().getLocation()).zIndex(10)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_marker_blue)));
        }
        if (line.getTerminal() != null) {
            options.add(new MarkerOptions().position(line.getTerminal().getLocation()).zIndex(10)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.dingwei_morepoint)));
        }
        // A polyline needs at least two points, so a route with fewer waypoints shows only its
        // markers.
        if (points.size() >= 2) {
            options.add(new PolylineOptions().points(points).width(10).color(0xAA3F51B5));
        }
        return options;
    }
}
