/*
 * Serializable tank type record: an id and a name, both empty by default.
 */
package eltabex.tms.bean

import java.io.Serializable

class TankBean : Serializable {
    var tanktype_id: String? = ""
    var name: String? = ""
}
