/*
 * Delivers an OrderBean for ship-car detail, passes a type string to starCar, and adds a no-data
 * cancelOrder callback.
 */
package eltabex.tms.modeview

import eltabex.tms.bean.OrderBean

interface ShipCarDetailView : BaseView {
    fun shipCarDetail(result: OrderBean)
    fun starCar(type: String)
    fun cancelOrder()
}
