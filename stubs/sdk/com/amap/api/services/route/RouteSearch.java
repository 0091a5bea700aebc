/* Stand-in for the AMap SDK, services part (clients of AMap's online services, which can't be reached here):
   truck routes. calculateTruckRouteAsyn answers on the main looper with one path that goes straight
   from the start through each pass-by point to the end: one step per leg, lengths by great circle,
   time at a truck's average 60 km/h. */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public interface OnTruckRouteSearchListener {
        void onTruckRouteSearched(TruckRouteRestult result, int code);
    }

    public static class FromAndTo {
        private final LatLonPoint from, to;
        private String plateProvince, plateNumber;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public String getPlateProvince() { return plateProvince; }

        public void setPlateProvince(String plateProvince) { this.plateProvince = plateProvince; }

        public String getPlateNumber() { return plateNumber; }

        public void setPlateNumber(String plateNumber) { this.plateNumber = plateNumber; }
    }

    /** The stand-in's straight-line route doesn't depend on the strategy (mode), the truck's size class or its
        dimensions, which the query still carries. */
    public static class TruckRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedByPoints;
        private float truckAxis, truckHeight, truckWidth, truckLoad, truckWeight;

        public TruckRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints, int truckSize) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }

        public float getTruckAxis() { return truckAxis; }

        public void setTruckAxis(float truckAxis) { this.truckAxis = truckAxis; }

        public float getTruckHeight() { return truckHeight; }

        public void setTruckHeight(float truckHeight) { this.truckHeight = truckHeight; }

        public float getTruckWidth() { return truckWidth; }

        public void setTruckWidth(float truckWidth) { this.truckWidth = truckWidth; }

        public float getTruckLoad() { return truckLoad; }

        public void setTruckLoad(float truckLoad) { this.truckLoad = truckLoad; }

        public float getTruckWeight() { return truckWeight; }

        public void setTruckWeight(float truckWeight) { this.truckWeight = truckWeight; }
    }

    private static final double TRUCK_SPEED = 60 / 3.6; // m/s
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnTruckRouteSearchListener listener;

    public RouteSearch(Context context) { }

    public void setOnTruckRouteSearchListener(OnTruckRouteSearchListener listener) { this.listener = listener; }

    public void calculateTruckRouteAsyn(TruckRouteQuery query) {
        main.post(() -> {
            if (listener != null) listener.onTruckRouteSearched(route(query), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    private static TruckRouteRestult route(TruckRouteQuery query) {
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(query.fromAndTo.from);
        if (query.passedByPoints != null) stops.addAll(query.passedByPoints);
        stops.add(query.fromAndTo.to);
        List<TruckStep> steps = new ArrayList<>();
        float total = 0;
        for (int i = 1; i < stops.size(); i++) {
            float d = (float) distance(stops.get(i - 1), stops.get(i));
            steps.add(new TruckStep(Arrays.asList(stops.get(i - 1), stops.get(i)), d));
            total += d;
        }
        TruckPath path = new TruckPath(steps, total, Math.round(total / TRUCK_SPEED));
        return new TruckRouteRestult(Collections.singletonList(path), query.fromAndTo.from, query.fromAndTo.to);
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double la = Math.toRadians(a.getLatitude()), lb = Math.toRadians(b.getLatitude());
        double h = Math.pow(Math.sin((lb - la) / 2), 2)
                + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(Math.toRadians(b.getLongitude() - a.getLongitude()) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
