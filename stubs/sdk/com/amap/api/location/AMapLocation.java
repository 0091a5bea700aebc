/* Stand-in for the AMap SDK, location part (the phone's location device, which can't run here):
   one fix, its coordinates and, when the option asked for it, its address; or a failed fix, with an error code
   (12: no location permission) and no position. */
package com.amap.api.location;

public class AMapLocation {
    private final double latitude, longitude;
    private String province, city, district, street, aoiName;
    private final int errorCode;

    AMapLocation(double latitude, double longitude, int errorCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.errorCode = errorCode;
    }

    void setAddress(String province, String city, String district, String street, String aoiName) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.aoiName = aoiName;
    }

    public int getErrorCode() { return errorCode; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
    public String getAoiName() { return aoiName; }
}
