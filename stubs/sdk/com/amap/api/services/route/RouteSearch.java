/* Stand-in for the AMap SDK, services part (clients of AMap's online services, which can't be reached here):
   truck routes. calculateTruckRouteAsyn answers on the main looper with one path that goes straight
   from the start through each pass-by point to the end, one step per leg. */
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

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnTruckRouteSearchListener listener;

    public RouteSearch(Context context) { }

    public void setOnTruckRouteSearchListener(OnTruckRouteSearchListener listener) { this.listener = listener; }

    public void calculateTruckRouteAsyn(TruckRouteQuery query) {
        main.post(() -> {
            // The result code is always CODE_AMAP_SUCCESS here too, unlike the SDK, which reports
            // a failed route search with another code.
            if (listener != null) listener.onTruckRouteSearched(route(query), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    private static TruckRouteRestult route(TruckRouteQuery query) {
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(query.fromAndTo.from);
        if (query.passedByPoints != null) stops.addAll(query.passedByPoints);
        stops.add(query.fromAndTo.to);
        List<TruckStep> steps = new ArrayList<>();
        for (int i = 1; i < stops.size(); i++) steps.add(new TruckStep(Arrays.asList(stops.get(i - 1), stops.get(i))));
        return new TruckRouteRestult(Collections.singletonList(new TruckPath(steps)), query.fromAndTo.from, query.fromAndTo.to);
    }
}
