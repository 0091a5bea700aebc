/*
 * Delivers an OrderBean and a ShipCarListResult to the implementer, plus three no-data callbacks
 * for delete, cancel and mail export.
 */
package eltabex.tms.modeview

import eltabex.tms.bean.OrderBean
import eltabex.tms.result.ShipCarListResult

interface MySendView : BaseView {
    fun mySend(m: OrderBean)
    fun sendCarList(m: ShipCarListResult)

    fun delOrder()
    fun cancelOrder()
    fun exportMail()
}
