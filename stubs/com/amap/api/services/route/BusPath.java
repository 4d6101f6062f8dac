// Stand-in for the AMap search SDK's BusPath: one bus plan, its steps, length, walk, time and fare.
package com.amap.api.services.route;

import java.util.List;

public class BusPath {
    private final List<BusStep> steps;
    private final float cost;
    private final float distance;
    private final float walkDistance;
    private final long duration;
    private final String stations;

    BusPath(List<BusStep> steps, float cost, float distance, float walkDistance, long duration, String stations) {
        this.steps = steps;
        this.cost = cost;
        this.distance = distance;
        this.walkDistance = walkDistance;
        this.duration = duration;
        this.stations = stations;
    }

    public List<BusStep> getSteps() {
        return steps;
    }

    /** Fare in yuan. */
    public float getCost() {
        return cost;
    }

    /** Metres, walking included. */
    public float getDistance() {
        return distance;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }

    boolean sameStations(BusPath other) {
        return stations.equals(other.stations);
    }
}
