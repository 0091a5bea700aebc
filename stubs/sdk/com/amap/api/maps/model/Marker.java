/* Stand-in for the AMap SDK, maps part (a native map renderer, which can't run here):
   a marker placed on an AMap; remove() takes it off the map. */
package com.amap.api.maps.model;

import android.view.View;
import java.util.List;

public class Marker {
    private final MarkerOptions options;
    private final List<Marker> map;
    private final View mapView;

    /** Made by AMap.addMarker: the marker lives in the map's list and is drawn by its view. */
    public Marker(MarkerOptions options, List<Marker> map, View mapView) {
        this.options = options;
        this.map = map;
        this.mapView = mapView;
    }

    public MarkerOptions getOptions() { return options; }
    public String getTitle() { return options.getTitle(); }
    public LatLng getPosition() { return options.getPosition(); }

    public void remove() {
        map.remove(this);
        mapView.invalidate();
    }
}
