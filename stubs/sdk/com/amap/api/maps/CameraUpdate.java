/* Stand-in for the AMap SDK, maps part (a native map renderer, which can't run here):
   a camera move (a new centre, maybe a new zoom, or a box to fit), applied by AMap.moveCamera.
   The map uses the Web Mercator projection, 256 px wide at zoom 0, zoom 3 to 19. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this move from current, on a view of width x height pixels. */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds == null) return new CameraPosition(target, zoom != null ? zoom : current.zoom);
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        double dx = x(ne.longitude) - x(sw.longitude), dy = y(sw.latitude) - y(ne.latitude);
        double scale = Math.min(Math.max(1, width - 2 * padding) / (256 * dx), Math.max(1, height - 2 * padding) / (256 * dy));
        float fit = (float) Math.max(3, Math.min(19, Math.log(scale) / Math.log(2)));
        return new CameraPosition(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2), fit);
    }

    /** Mercator x of a longitude, 0..1 across the world. */
    static double x(double longitude) { return (longitude + 180) / 360; }

    /** Mercator y of a latitude, 0 at the top (north) to 1 at the bottom. */
    static double y(double latitude) {
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)) / (2 * Math.PI);
    }
}
