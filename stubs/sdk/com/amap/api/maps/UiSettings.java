/* Stand-in for the AMap SDK, maps part (a native map renderer, which can't run here):
   the map's control settings; the MapView draws its zoom buttons while they are enabled. The stand-in map
   has no gestures, so the rotate setting changes nothing. */
package com.amap.api.maps;

public class UiSettings {
    private final MapView view;
    private boolean zoomControlsEnabled = true;

    UiSettings(MapView view) { this.view = view; }

    public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        view.invalidate();
    }

    public void setRotateGesturesEnabled(boolean enabled) { }
}
