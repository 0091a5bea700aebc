/*
 * Serializable record whose String fields all default to empty.
 */
package eltabex.tms.bean

import java.io.Serializable

class ForwardBean : Serializable {
    var forward_id: String = ""
    var user_id: String = ""
    var name:String = ""
    var type: String = ""
    var title: String = ""
    var advater_url: String = ""
}
