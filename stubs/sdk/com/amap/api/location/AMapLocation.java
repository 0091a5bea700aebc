/* Stand-in for the AMap SDK, location part (the phone's location device, which can't run here):
   one fix, its coordinates and, when the option asked for it, its address. */
package com.amap.api.location;

public class AMapLocation {
    private final double latitude, longitude;
    private String province, city, district, street, aoiName;

    AMapLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    void setAddress(String province, String city, String district, String street, String aoiName) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.aoiName = aoiName;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
    public String getAoiName() { return aoiName; }
}
