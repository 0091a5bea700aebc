/*
 * Mutable record-update fields; nullable strings default to empty and type to zero.
 */
package eltabex.tms.param

class UpdateRecordParam(
    var user_id: String? = "",
    var record_id: String? = "",
    var weight: String? = "",
    var note: String? = "",
    var fileId: String? = "",
    var type: Int = 0
) : BaseParam()
