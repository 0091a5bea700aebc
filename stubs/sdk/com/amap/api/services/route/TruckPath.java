/* Stand-in for the AMap SDK, services part (clients of AMap's online services, which can't be reached here):
   one truck route: its legs, length in metres and driving time in seconds. */
package com.amap.api.services.route;

import java.util.List;

public class TruckPath {
    private final List<TruckStep> steps;
    private final float distance;
    private final long duration;

    TruckPath(List<TruckStep> steps, float distance, long duration) {
        this.steps = steps;
        this.distance = distance;
        this.duration = duration;
    }

    public List<TruckStep> getSteps() { return steps; }

    public float getDistance() { return distance; }

    public long getDuration() { return duration; }
}
