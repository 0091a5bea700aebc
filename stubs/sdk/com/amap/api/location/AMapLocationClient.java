/* Stand-in for the AMap SDK, location part (the phone's location device, which can't run here):
   startLocation reports one fix to the listener, posted on the main looper, and then one every two seconds
   unless the option is once-only. Without a location permission the fix fails. The device's position is a
   setting: System properties amap.lat, amap.lon, amap.province, amap.city, amap.district, amap.street,
   amap.aoi (default: People's Square, Shanghai). */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /**
     * The interval here is fixed at two seconds, while the SDK takes it from the option, where it
     * defaults to 2000 ms.
     */
    private static final long INTERVAL = 2000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!option.once) main.postDelayed(this, INTERVAL);
            if (listener != null) listener.onLocationChanged(readFix());
        }
    };

    public AMapLocationClient(Context context) { this.context = context; }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void startLocation() { main.post(report); }

    public void stopLocation() { main.removeCallbacks(report); }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation readFix() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new AMapLocation(0, 0, 12);
        }
        AMapLocation fix = new AMapLocation(Double.parseDouble(System.getProperty("amap.lat", "31.2304")),
                Double.parseDouble(System.getProperty("amap.lon", "121.4737")), 0);
        if (option.needAddress) {
            fix.setAddress(System.getProperty("amap.province", "上海市"), System.getProperty("amap.city", "上海市"),
                    System.getProperty("amap.district", "黄浦区"), System.getProperty("amap.street", "人民大道"),
                    System.getProperty("amap.aoi", "人民广场"));
        }
        return fix;
    }
}
