/* Stand-in for the AMap SDK, services part (clients of AMap's online services, which can't be reached here):
   the answer to a truck route query (the SDK's own spelling): the paths found, start and end. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class TruckRouteRestult {
    private final List<TruckPath> paths;
    private final LatLonPoint startPos, targetPos;

    TruckRouteRestult(List<TruckPath> paths, LatLonPoint startPos, LatLonPoint targetPos) {
        this.paths = paths;
        this.startPos = startPos;
        this.targetPos = targetPos;
    }

    public List<TruckPath> getPaths() { return paths; }

    public LatLonPoint getStartPos() { return startPos; }

    public LatLonPoint getTargetPos() { return targetPos; }
}
