/*
 * Adds a DriverListResult callback and a delDriver callback that receives an Int position,
 * alongside BaseView's loading methods.
 */
package eltabex.tms.modeview

import eltabex.tms.result.DriverListResult

interface DriverView : BaseView {
    fun driverList(result: DriverListResult)
    fun delDriver(position: Int)
}
