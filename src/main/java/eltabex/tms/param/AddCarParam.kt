/*
 * Mutable BaseParam for a car request; every field is nullable with a default, with strings empty
 * and keep_warm 0, so a no-argument instance is valid and callers can fill fields later.
 */
package eltabex.tms.param

class AddCarParam(var user_id: String? = "", var car_id: String? = "", var car_num: String? = "",
                  var car_num_gua: String? = "", var driver_id: String? = "",
                  var assistant_driver_id: String? = "", var standard_load: String? = "",
                  var tank_name: String? = "", var keep_warm: Int? = 0) : BaseParam()
