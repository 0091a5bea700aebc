/* Stand-in for the AMap SDK, location part (the phone's location device, which can't run here):
   the callback that receives each fix of an AMapLocationClient. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
