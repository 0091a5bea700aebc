/*
 * Draws a truck route from an AMap route search onto a map. addToMap adds one map polyline per
 * step of the path, all in the theme blue. It then adds a titled marker for each through point,
 * the start and the end. It keeps every polyline and marker it adds, so removeFromMap can remove
 * them and clear both lists. zoomToSpan gathers the same points into bounds and moves the camera
 * to them. The two setters do nothing.
 */
package eltabex.tms.route;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.TruckPath;
import com.amap.api.services.route.TruckStep;

import java.util.ArrayList;
import java.util.List;

import eltabex.tms.R;

/**
 * 货车路线图层：把一条 TruckPath 的每段路线画成一色的折线，并标出起点、终点和途经点
 */
public class DrivingRouteOverlay {

    private static final float ROUTE_WIDTH = 18f;

    private final AMap mAMap;
    private final TruckPath mPath;
    private final LatLonPoint mStart;
    private final LatLonPoint mEnd;
    private final List<LatLonPoint> mThroughPoints;
    private final int mRouteColor;
    /**
     * addToMap fills these lists and removeFromMap empties them. Calling addToMap twice without
     * removing first draws every line and marker again, and both copies are tracked.
     */
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final List<Marker> mMarkers = new ArrayList<>();

    /**
     * @param throughPoints 途经点, may be null
     */
    public DrivingRouteOverlay(Context context, AMap aMap, TruckPath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPoints) {
        mAMap = aMap;
        mPath = path;
        mStart = start;
        mEnd = end;
        mThroughPoints = throughPoints;
        // The colour is read once here from the context; the context itself is not kept.
        mRouteColor = ContextCompat.getColor(context, R.color.theme_blue);
    }

    /** 节点标记：本图层不画，只标起点、终点和途经点 */
    public void setNodeIconVisibility(boolean visible) {
    }

    /** 路况颜色：本图层只用一种颜色 */
    public void setIsColorfulline(boolean colorful) {
    }

    /** 去掉本图层画过的线和标记 */
    public void removeFromMap() {
        for (Polyline line : mPolylines) {
            line.remove();
        }
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mPolylines.clear();
        mMarkers.clear();
    }

    public void addToMap() {
        // Each step becomes its own polyline, so the route is several joined lines that share one
        // colour and width.
        for (TruckStep step : mPath.getSteps()) {
            mPolylines.add(mAMap.addPolyline(new PolylineOptions()
                    .addAll(toLatLngs(step.getPolyline()))
                    .color(mRouteColor)
                    .width(ROUTE_WIDTH)));
        }
        // Through points are optional; a null list just skips these markers.
        if (mThroughPoints != null) {
            for (LatLonPoint point : mThroughPoints) {
                addMarker(point, "途经点");
            }
        }
        // A null start or end gets no marker, but the route lines are still drawn.
        if (mStart != null) {
            addMarker(mStart, "起点");
        }
        if (mEnd != null) {
            addMarker(mEnd, "终点");
        }
    }

    /**
     * 移动镜头显示整条路线
     *
     * @param padding 路线到地图边缘的像素
     */
    public void zoomToSpan(int padding) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        List<LatLonPoint> points = new ArrayList<>();
        if (mStart != null) {
            points.add(mStart);
        }
        if (mEnd != null) {
            points.add(mEnd);
        }
        if (mThroughPoints != null) {
            points.addAll(mThroughPoints);
        }
        // Every point of every step is included, not only the end points, so the bends of the
        // route stay inside the bounds.
        for (TruckStep step : mPath.getSteps()) {
            points.addAll(step.getPolyline());
        }
        // With no start, end, through points or step points there is nothing to fit, so the camera
        // is left where it is.
        if (points.isEmpty()) {
            return;
        }
        for (LatLng latLng : toLatLngs(points)) {
            builder.include(latLng);
        }
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
    }

    private void addMarker(LatLonPoint point, String title) {
        mMarkers.add(mAMap.addMarker(new MarkerOptions()
                .position(new LatLng(point.getLatitude(), point.getLongitude()))
                .title(title)));
    }

    /**
     * Converts search points to map points, one for one and in the same order.
     */
    private static List<LatLng> toLatLngs(List<LatLonPoint> points) {
        List<LatLng> latLngs = new ArrayList<>();
        for (LatLonPoint point : points) {
            latLngs.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        return latLngs;
    }
}
