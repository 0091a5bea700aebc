/* Stand-in for the AMap SDK, services part (clients of AMap's online services, which can't be reached here):
   a point-to-address question. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    /** The stand-in answers with the nearest city, which the radius and coordinate type don't change. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) { this.point = point; }

    public LatLonPoint getPoint() { return point; }
}
