/*
 * Mutable BaseParam for a car-service application; every field is nullable with a default, with
 * strings empty and longtitude and latitude 0.0 as Doubles, unlike the string coordinates in
 * AddAddressParam.
 */
package eltabex.tms.param

class ApplyCarServiceParam(var user_id: String? = "", var service_type_id: String? = "",
                           var name: String? = "", var business_hours: String? = "",
                           var contact_phone: String? = "", var address: String? = "",
                           var longtitude: Double? = 0.0, var latitude: Double? = 0.0) : BaseParam()
