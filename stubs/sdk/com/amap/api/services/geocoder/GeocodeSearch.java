/* Stand-in for the AMap SDK, services part (clients of AMap's online services, which can't be reached here):
   reverse geocoding. getFromLocationAsyn answers on the main looper with the nearest of the major
   Chinese cities below (the stand-in's geography: name, province, central district, centre). */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    /** Coordinate type: AMap's own (GCJ-02). */
    public static final String AMAP = "autonavi";

    private static final Object[][] CITIES = {
            {"北京市", "北京市", "东城区", 39.9042, 116.4074},
            {"上海市", "上海市", "黄浦区", 31.2304, 121.4737},
            {"天津市", "天津市", "和平区", 39.1252, 117.2008},
            {"重庆市", "重庆市", "渝中区", 29.5570, 106.5770},
            {"广东省", "广州市", "越秀区", 23.1291, 113.2644},
            {"广东省", "深圳市", "福田区", 22.5431, 114.0579},
            {"四川省", "成都市", "锦江区", 30.6571, 104.0810},
            {"浙江省", "杭州市", "上城区", 30.2500, 120.1700},
            {"江苏省", "南京市", "玄武区", 32.0584, 118.7965},
            {"湖北省", "武汉市", "江岸区", 30.6000, 114.3050},
            {"陕西省", "西安市", "新城区", 34.2660, 108.9600},
            {"河南省", "郑州市", "金水区", 34.7800, 113.6600},
            {"湖南省", "长沙市", "芙蓉区", 28.1930, 112.9850},
            {"山东省", "济南市", "历下区", 36.6670, 117.0750},
            {"山东省", "青岛市", "市南区", 36.0670, 120.3830},
            {"辽宁省", "沈阳市", "和平区", 41.7890, 123.4020},
            {"黑龙江省", "哈尔滨市", "道里区", 45.7700, 126.6170},
            {"福建省", "福州市", "鼓楼区", 26.0820, 119.2960},
            {"云南省", "昆明市", "五华区", 25.0430, 102.7070},
            {"新疆维吾尔自治区", "乌鲁木齐市", "天山区", 43.7930, 87.6310},
    };

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) { }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) { this.listener = listener; }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        main.post(() -> {
            // The result code is always CODE_AMAP_SUCCESS in this stub, while the SDK passes other
            // codes when a search fails, for example with no network.
            if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(nearest(query.getPoint())),
                    AMapException.CODE_AMAP_SUCCESS);
        });
    }

    private static RegeocodeAddress nearest(LatLonPoint p) {
        Object[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object[] city : CITIES) {
            // Equirectangular distance is enough to rank the cities.
            double dLat = (Double) city[3] - p.getLatitude();
            double dLon = ((Double) city[4] - p.getLongitude()) * Math.cos(Math.toRadians(p.getLatitude()));
            double d = dLat * dLat + dLon * dLon;
            if (d < bestDistance) {
                bestDistance = d;
                best = city;
            }
        }
        return new RegeocodeAddress((String) best[0], (String) best[1], (String) best[2]);
    }
}
