// Replacement for the Baidu search SDK's route step: its instructions, length and way points.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteStep {
    public String instructions;
    public int distance;
    public List<LatLng> wayPoints;

    public String getInstructions() {
        return instructions;
    }

    public int getDistance() {
        return distance;
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }
}
