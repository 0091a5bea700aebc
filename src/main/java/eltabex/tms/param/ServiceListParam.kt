/*
 * Pairs an Int service_type_id with a position given as longtitude and latitude Doubles.
 */
package eltabex.tms.param

class ServiceListParam(
        val service_type_id: Int,
        val longtitude: Double,
        val latitude: Double) : BaseParam() {
}
