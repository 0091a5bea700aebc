/*
 * Extends BaseView with callbacks for car-list and tank-list results, a car-add result and a
 * no-data edit; delCar receives an Int position.
 */
package eltabex.tms.modeview

import eltabex.tms.result.AddCarResult
import eltabex.tms.result.CarListResult
import eltabex.tms.result.TankListResult

interface CarView : BaseView {
    fun carList(result: CarListResult)
    fun tankList(result: TankListResult)
    fun editCar()
    fun addCar(result: AddCarResult)
    fun delCar(position: Int)
}
