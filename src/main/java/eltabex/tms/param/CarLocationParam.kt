/*
 * Reports a car's longtitude and latitude as doubles for a user.
 */
package eltabex.tms.param

class CarLocationParam(val user_id: String,
                       val car_id: String,
                       val longtitude: Double,
                       val latitude: Double) : BaseParam()
