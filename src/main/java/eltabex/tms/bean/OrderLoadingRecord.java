/*
 * Serializable record of one order's loading and unloading step: driver, car, weights, notes,
 * uploaded file ids and paths, total distance, last update time and a coordinate pair. Getters and
 * setters mostly pass values through. The car id and the two notes are trimmed on the way in, and
 * the distance is reformatted on the way out.
 */
package eltabex.tms.bean;

import java.io.Serializable;

public class OrderLoadingRecord implements Serializable {
    private Integer record_id;

    private Integer order_id;

    private Integer driver_id;

    private String car_id;

    /**
     * Both weights start as empty strings rather than null, so a fresh record reads as having no
     * weight entered; a setter can still store null.
     */
    private String load_weight="";

    private String unload_weight="";

    private String load_note;

    private String unload_note;

    private Integer load_fileid;

    private Integer unload_fileid;

    private Integer send_id;

    private String load_file_path;

    private String unload_file_path;

    private String distance;//行驶总里程
    private String last_update_time;
    private Double longtitude;//经纬度
    private Double latitude;
    /**
     * Integer rather than int, so an unset type reads as null and not 0.
     */
    private Integer type;

    public Integer getRecord_id() {
        return record_id;
    }

    public void setRecord_id(Integer record_id) {
        this.record_id = record_id;
    }

    public Integer getOrder_id() {
        return order_id;
    }

    public void setOrder_id(Integer order_id) {
        this.order_id = order_id;
    }

    public Integer getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(Integer driver_id) {
        this.driver_id = driver_id;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        // Leading and trailing whitespace is stripped, so " AB12 " is stored as "AB12"; null is
        // kept as null instead of throwing.
        this.car_id = car_id == null ? null : car_id.trim();
    }

    public String getLoad_weight() {
        return load_weight;
    }

    public void setLoad_weight(String load_weight) {
        this.load_weight = load_weight;
    }

    public String getUnload_weight() {
        return unload_weight;
    }

    public void setUnload_weight(String unload_weight) {
        this.unload_weight = unload_weight;
    }

    public String getLoad_note() {
        return load_note;
    }

    public void setLoad_note(String load_note) {
        this.load_note = load_note == null ? null : load_note.trim();
    }

    public String getUnload_note() {
        return unload_note;
    }

    public void setUnload_note(String unload_note) {
        this.unload_note = unload_note == null ? null : unload_note.trim();
    }

    public Integer getLoad_fileid() {
        return load_fileid;
    }

    public void setLoad_fileid(Integer load_fileid) {
        this.load_fileid = load_fileid;
    }

    public Integer getUnload_fileid() {
        return unload_fileid;
    }

    public void setUnload_fileid(Integer unload_fileid) {
        this.unload_fileid = unload_fileid;
    }

    public Integer getSend_id() {
        return send_id;
    }

    public void setSend_id(Integer send_id) {
        this.send_id = send_id;
    }

    public String getLoad_file_path() {
        return load_file_path;
    }

    public void setLoad_file_path(String load_file_path) {
        this.load_file_path = load_file_path;
    }

    public String getUnload_file_path() {
        return unload_file_path;
    }

    public void setUnload_file_path(String unload_file_path) {
        this.unload_file_path = unload_file_path;
    }

    /**
     * Returns the stored text rounded to two decimals, so "3.14159" reads back as "3.14" and "5"
     * as "5.00"; null passes through unchanged. The text must parse as a double, or a
     * NumberFormatException is thrown. The decimal separator follows the default locale because no
     * locale is given to String.format.
     */
    public String getDistance() {
        if (distance != null) {
            return String.format("%.2f", Double.parseDouble(distance));
        } else {
            return distance;
        }
    }

    /**
     * Stores the raw text, so the stored value keeps full precision and only getDistance applies
     * the two-decimal format.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLast_update_time() {
        return last_update_time;
    }

    public void setLast_update_time(String last_update_time) {
        this.last_update_time = last_update_time;
    }

    public Double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(Double longtitude) {
        this.longtitude = longtitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
