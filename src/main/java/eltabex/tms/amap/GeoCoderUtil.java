package eltabex.tms.amap;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * 逆地理编码：坐标转地址
 */
public class GeoCoderUtil {

    private static GeoCoderUtil sInstance;
    private final Context mContext;

    private GeoCoderUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static GeoCoderUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GeoCoderUtil(context);
        }
        return sInstance;
    }

    /**
     * Looks up the address of the point and hands its formatted text to the listener; a failed
     * lookup calls nothing.
     */
    public void geoAddress(LatLngEntity latLng, final GeoCoderAddressListener listener) {
        GeocodeSearch search = new GeocodeSearch(mContext);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
                if (code == AMapException.CODE_AMAP_SUCCESS && result != null && result.getRegeocodeAddress() != null) {
                    listener.onAddressResult(result.getRegeocodeAddress().getFormatAddress());
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {
                // only reverse lookups are made here
            }
        });
        // 200 m around the point, AMap coordinates
        search.getFromLocationAsyn(new RegeocodeQuery(
                new LatLonPoint(latLng.getLatitude(), latLng.getLongitude()), 200, GeocodeSearch.AMAP));
    }

    public interface GeoCoderAddressListener {
        void onAddressResult(String address);
    }
}
