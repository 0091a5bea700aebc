/* Stand-in for the AMap SDK, services part (clients of AMap's online services, which can't be reached here):
   one leg of a truck route: its line of points and its length in metres. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class TruckStep {
    private final List<LatLonPoint> polyline;
    private final float distance;

    TruckStep(List<LatLonPoint> polyline, float distance) {
        this.polyline = polyline;
        this.distance = distance;
    }

    public List<LatLonPoint> getPolyline() { return polyline; }

    public float getDistance() { return distance; }
}
