/* Stand-in for the AMap SDK, maps part (a native map renderer, which can't run here):
   builds the camera moves that AMap.moveCamera applies. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng target) { return new CameraUpdate(target, null, null, 0); }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) { return new CameraUpdate(target, zoom, null, 0); }

    /** Centres the box and takes the largest zoom that shows it all within padding pixels of the edges. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, null, bounds, padding);
    }
}
