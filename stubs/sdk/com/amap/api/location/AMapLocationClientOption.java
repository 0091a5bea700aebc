/* Stand-in for the AMap SDK, location part (the phone's location device, which can't run here):
   the options of an AMapLocationClient. The stand-in device gives one fix, or one every two seconds when the
   location is not once-only (the SDK's default), whatever the mode; needAddress decides whether the fix carries
   its address. */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Hight_Accuracy }

    boolean needAddress = true;
    boolean once;

    /**
     * The mode is ignored here, while in the SDK it chooses where fixes come from.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { return this; }
    public AMapLocationClientOption setOnceLocation(boolean once) { this.once = once; return this; }
    public AMapLocationClientOption setNeedAddress(boolean need) { this.needAddress = need; return this; }
}
