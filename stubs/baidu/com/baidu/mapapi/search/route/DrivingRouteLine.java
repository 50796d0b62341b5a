// Stand-in for the map SDK class DrivingRouteLine: one driving route, a straight line between its ends.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

public class DrivingRouteLine {
    private final RouteNode starting;
    private final RouteNode terminal;
    private final int distance;

    DrivingRouteLine(RouteNode starting, RouteNode terminal, int distance) {
        this.starting = starting;
        this.terminal = terminal;
        this.distance = distance;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    /** Length in metres. */
    public int getDistance() {
        return distance;
    }
}
