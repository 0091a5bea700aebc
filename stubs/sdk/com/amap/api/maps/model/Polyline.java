/* Stand-in for the AMap SDK, maps part (a native map renderer, which can't run here):
   a line drawn on an AMap; remove() takes it off the map. */
package com.amap.api.maps.model;

import android.view.View;
import java.util.List;

public class Polyline {
    private final PolylineOptions options;
    private final List<Polyline> map;
    private final View mapView;

    /** Made by AMap.addPolyline: the line lives in the map's list and is drawn by its view. */
    public Polyline(PolylineOptions options, List<Polyline> map, View mapView) {
        this.options = options;
        this.map = map;
        this.mapView = mapView;
    }

    public PolylineOptions getOptions() { return options; }
    public List<LatLng> getPoints() { return options.getPoints(); }

    public void remove() {
        map.remove(this);
        mapView.invalidate();
    }
}
