/* Stand-in for the AMap SDK, services part (clients of AMap's online services, which can't be reached here):
   the address found for a point. */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String province, city, district;

    RegeocodeAddress(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getDistrict() { return district; }

    /** Province, city (left out when it is the province, as for Beijing) and district. */
    public String getFormatAddress() { return (province.equals(city) ? province : province + city) + district; }
}
