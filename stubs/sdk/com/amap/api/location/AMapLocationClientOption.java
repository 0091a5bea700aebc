/* Stand-in for the AMap SDK, location part (the phone's location device, which can't run here):
   the options of an AMapLocationClient. The stand-in device always gives one fix; needAddress decides
   whether the fix carries its address. */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    boolean onceLocation;
    boolean needAddress = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { this.mode = mode; return this; }
    public AMapLocationClientOption setOnceLocation(boolean once) { this.onceLocation = once; return this; }
    public AMapLocationClientOption setNeedAddress(boolean need) { this.needAddress = need; return this; }
}
