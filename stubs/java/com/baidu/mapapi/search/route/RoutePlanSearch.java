// Replacement for the Baidu route search (a server that can't be had). Each search answers its listener once,
// on the main thread, with one route computed from the two nodes: east-west to the corner, then north-south
// to the end, each leg a step of its great-circle length, the duration from a speed per mode. A node
// without a location answers RESULT_NOT_FOUND.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;

public class RoutePlanSearch {
    static final double WALK_SPEED = 1.2, DRIVE_SPEED = 8.3, BUS_SPEED = 5.5; // metres a second

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        if (plan(result, option.from, option.to)) {
            DrivingRouteLine line = new DrivingRouteLine();
            for (LatLng[] leg : legs(option.from.location, option.to.location)) {
                line.getAllStep().add(step(new DrivingRouteLine.DrivingStep(), leg, "驾车"));
            }
            result.lines.add(finish(line, option.from.location, option.to.location, DRIVE_SPEED));
        }
        handler.post(new Runnable() {
            public void run() {
                listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult();
        if (plan(result, option.from, option.to)) {
            WalkingRouteLine line = new WalkingRouteLine();
            for (LatLng[] leg : legs(option.from.location, option.to.location)) {
                line.getAllStep().add(step(new WalkingRouteLine.WalkingStep(), leg, "步行"));
            }
            result.lines.add(finish(line, option.from.location, option.to.location, WALK_SPEED));
        }
        handler.post(new Runnable() {
            public void run() {
                listener.onGetWalkingRouteResult(result);
            }
        });
        return true;
    }

    /** The first leg by bus (line named after the city), the second on foot. */
    public boolean transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = new TransitRouteResult();
        if (plan(result, option.from, option.to)) {
            TransitRouteLine line = new TransitRouteLine();
            double seconds = 0;
            for (LatLng[] leg : legs(option.from.location, option.to.location)) {
                boolean bus = line.getAllStep().isEmpty();
                TransitRouteLine.TransitStep s = step(new TransitRouteLine.TransitStep(), leg, bus ? "乘公交" : "步行");
                s.stepType = bus ? TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE
                        : TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING;
                s.vehicleInfo = bus ? new TransitRouteLine.VehicleInfo((option.city == null ? "" : option.city) + "1路") : null;
                seconds += s.getDistance() / (bus ? BUS_SPEED : WALK_SPEED);
                line.getAllStep().add(s);
            }
            // With speed 1, finish's duration comes out as the metre total. The next line replaces
            // it with the sum over the legs: 1100 m by bus and 120 m on foot give 200 + 100 = 300
            // s.
            finish(line, option.from.location, option.to.location, 1);
            line.duration = (int) seconds;
            result.lines.add(line);
        }
        handler.post(new Runnable() {
            public void run() {
                listener.onGetTransitRouteResult(result);
            }
        });
        return true;
    }

    /**
     * Only drops answers that are posted but not yet delivered, so a listener waiting on one never
     * hears back.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    private static boolean plan(SearchResult result, PlanNode from, PlanNode to) {
        boolean ok = from != null && to != null && from.location != null && to.location != null;
        result.error = ok ? SearchResult.ERRORNO.NO_ERROR : SearchResult.ERRORNO.RESULT_NOT_FOUND;
        return ok;
    }

    private static LatLng[][] legs(LatLng from, LatLng to) {
        LatLng corner = new LatLng(from.latitude, to.longitude);
        // If either leg is under a metre, as when both ends share a latitude or longitude, the
        // route becomes one straight step from start to end.
        if (DistanceUtil.getDistance(from, corner) < 1 || DistanceUtil.getDistance(corner, to) < 1) {
            return new LatLng[][]{{from, to}};
        }
        return new LatLng[][]{{from, corner}, {corner, to}};
    }

    private static <S extends RouteStep> S step(S s, LatLng[] leg, String how) {
        s.instructions = how + "从" + leg[0] + "到" + leg[1];
        s.distance = (int) Math.round(DistanceUtil.getDistance(leg[0], leg[1]));
        s.wayPoints = Arrays.asList(leg);
        return s;
    }

    private static <L extends RouteLine<?>> L finish(L line, LatLng from, LatLng to, double speed) {
        line.starting = new RouteNode(from, null);
        line.terminal = new RouteNode(to, null);
        int distance = 0;
        for (RouteStep s : line.getAllStep()) {
            distance += s.getDistance();
        }
        line.distance = distance;
        line.duration = (int) (distance / speed);
        return line;
    }
}
