/*
 * Carries the car list and the user's own car. Neither field has a default, so both getters can
 * return null until a value is set.
 */
package eltabex.tms.result;

import java.io.Serializable;
import java.util.List;

import eltabex.tms.bean.CarBean;

/**
 * 车辆列表，以及当前用户本人所驾的车（没有则为 null）
 */
public class CarListResult implements Serializable {
    private List<CarBean> carlist;
    private CarBean car;

    public List<CarBean> getCarlist() {
        return carlist;
    }

    public CarBean getCar() {
        return car;
    }
}
