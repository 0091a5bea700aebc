/*
 * Adds an OrderBean detail callback and a no-argument receiveAgain callback to BaseView's loading
 * methods.
 */
package eltabex.tms.modeview

import eltabex.tms.bean.OrderBean

interface ShipOrderDetailView : BaseView {
    fun shipOrderDetail(result: OrderBean)
    fun receiveAgain()
}
