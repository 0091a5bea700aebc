/*
 * Pairs a CarListResult callback with a no-data appointCar callback, alongside BaseView's loading
 * toggle.
 */
package eltabex.tms.modeview

import eltabex.tms.result.CarListResult

interface AppointCarView : BaseView {
    fun carList(result: CarListResult)
    fun appointCar()
}
