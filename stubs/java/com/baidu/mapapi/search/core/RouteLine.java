// Replacement for the Baidu search SDK's route line: start, end, steps, length in metres, duration in seconds.
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T extends RouteStep> {
    public RouteNode starting;
    public RouteNode terminal;
    public List<T> steps = new ArrayList<>();
    public int distance;
    public int duration;

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<T> getAllStep() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
