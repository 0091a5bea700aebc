/*
 * Serializable view model for one dispatch of an order to a partner: prices and units, counts, the
 * partner's name and image URL, its drivers and cars, and flags for selection and expansion in a
 * list. isCanSelect works out selectability on each call from the logged-in user and the car list.
 */
package eltabex.tms.bean;

import android.text.TextUtils;

import eltabex.tms.application.MyApplication;

import java.io.Serializable;
import java.util.List;

public class OrderSendBean implements Serializable{

    private List<String> driverList;
    /**
     * Selection state for a list row; it starts unselected and changes only through setSelect.
     */
    private boolean isSelect=false;
    private boolean canSelect=true;

    public List<String> getDriverList() {
        return driverList;
    }

    public void setDriverList(List<String> driverList) {
        this.driverList = driverList;
    }

    /**
     * Returns false when this dispatch belongs to the logged-in user, comparing user_id as a
     * string with the id from MyApplication.mUserInfo. Otherwise it counts cars whose load or
     * unload weight is non-empty and returns true only when that count is zero. For example, three
     * cars with one load weight of "5" give a count of 1 and so false. carList must be set
     * beforehand, since the loop reads it directly and a null list throws.
     */
    public boolean isCanSelect() {
        if (user_id.toString().equals(MyApplication.mUserInfo.getUserinfo().getUser_id())){
            return false;
        }
        int hasInputCount=0;
        for (CarBean bean : carList) {
            if (!TextUtils.isEmpty(bean.getLoad_weight())||!TextUtils.isEmpty(bean.getUnload_weight())){
                hasInputCount++;
            }
        }
        return hasInputCount==0;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    private int partner_id;
    private int price;
    private String price_unite;
    private int ship_price;
    private String ship_unite;

    /**
     * send_id and user_id default to 0, so user_id.toString() in isCanSelect works on a fresh
     * object.
     */
    private Integer send_id=0;
    private Integer user_id=0;
    private String name;
    private String advater_url;
    /**
     * Expansion state, starting collapsed; it is a Boolean, so setExpand(null) makes getExpand
     * return null.
     */
    private Boolean isExpand=false;

    public int getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(int partner_id) {
        this.partner_id = partner_id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPrice_unite() {
        return price_unite;
    }

    public void setPrice_unite(String price_unite) {
        this.price_unite = price_unite;
    }

    public int getShip_price() {
        return ship_price;
    }

    public void setShip_price(int ship_price) {
        this.ship_price = ship_price;
    }

    public String getShip_unite() {
        return ship_unite;
    }

    public void setShip_unite(String ship_unite) {
        this.ship_unite = ship_unite;
    }

    public Integer getSend_id() {
        return send_id;
    }

    public void setSend_id(Integer send_id) {
        this.send_id = send_id;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdvater_url() {
        return advater_url;
    }

    public void setAdvater_url(String advater_url) {
        this.advater_url = advater_url;
    }

    public String getShip_price_unit() {
        return ship_price_unit;
    }

    public void setShip_price_unit(String ship_price_unit) {
        this.ship_price_unit = ship_price_unit;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    private String ship_price_unit;
    private String price_unit;



    private Integer car_count;
    private Integer finish_count;

    /**
     * Each car carries its own weights, which isCanSelect inspects; an empty list counts as no
     * input, so selection is allowed.
     */
    private List<CarBean> carList;

    public List<CarBean> getCarList() {
        return carList;
    }

    public void setCarList(List<CarBean> carList) {
        this.carList = carList;
    }

    public Integer getCar_count() {
        return car_count;
    }

    public void setCar_count(Integer car_count) {
        this.car_count = car_count;
    }

    public Integer getFinish_count() {
        return finish_count;
    }

    public void setFinish_count(Integer finish_count) {
        this.finish_count = finish_count;
    }

    public Boolean getExpand() {
        return isExpand;
    }

    public void setExpand(Boolean expand) {
        isExpand = expand;
    }
}
