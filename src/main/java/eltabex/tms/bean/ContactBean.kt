/*
 * Serializable name-and-phone pair, both defaulting to empty strings.
 */
package eltabex.tms.bean

import java.io.Serializable

class ContactBean : Serializable {
    var name: String? = ""
    var phone: String? = ""
}
