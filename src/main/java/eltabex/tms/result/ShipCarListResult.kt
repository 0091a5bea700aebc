/*
 * Holds the cars of one dispatch order. The list starts empty until assigned.
 */
package eltabex.tms.result

import eltabex.tms.bean.CarBean
import java.io.Serializable

/**
 * 派车单下的车辆列表（order/sendCarList）
 */
class ShipCarListResult : Serializable {
    var carlist: List<CarBean> = ArrayList()
}
