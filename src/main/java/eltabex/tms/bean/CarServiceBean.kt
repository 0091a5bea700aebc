/*
 * Serializable car-service record. Every field except index is nullable and starts null, so
 * readers must handle missing values, coordinates included.
 */
package eltabex.tms.bean

import java.io.Serializable

class CarServiceBean : Serializable {
    var index: Int = 0
    var state: Long? = null
    var name: String? = null
    var contact_phone: String? = null
    var service_id: Int? = null
    var service_type: Int? = null
    var service_type_name: String? = null
    var address: String? = null
    var business_hours: String? = null
    var latitude: Double? = null
    var longtitude: Double? = null
    var apply_user_id: Int? = null
    var stop_reason: String? = null
}
