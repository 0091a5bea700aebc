/*
 * Holds one map coordinate as two immutable doubles, longitude and latitude, built from a
 * "lon,lat" string, from two doubles or from an AMap LatLonPoint.
 */
package eltabex.tms.amap;

import com.amap.api.services.core.LatLonPoint;

/**
 * 地图坐标点实体类
 *
 */
public class LatLngEntity {

    /**
     * 经度
     */
    private final double longitude;

    /**
     * 纬度
     */
    private final double latitude;

    /**
     * 采用 122.300,31.500 的格式初始化点
     *
     * @param lonLat 经纬度字符串
     */
    public LatLngEntity(String lonLat) {
        // The string is split on commas, so "122.300,31.500" gives longitude 122.3 and latitude
        // 31.5; a missing comma throws ArrayIndexOutOfBoundsException and non-numeric text throws
        // NumberFormatException.
        this.longitude = Double.parseDouble(lonLat.split(",")[0]);
        this.latitude = Double.parseDouble(lonLat.split(",")[1]);
    }

    /**
     * Arguments come latitude first, the reverse of the string form.
     */
    public LatLngEntity(double latitude, double longitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * 将高德的经纬度类转成为自己的点类
     *
     * @param latlng 高德原生经纬度类
     */
    public LatLngEntity(LatLonPoint latlng) {
        longitude = latlng.getLongitude();
        latitude = latlng.getLatitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
