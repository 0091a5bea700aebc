/*
 * Mutable fields for uploading a record tied to sender, order and car; strings default empty, type
 * zero.
 */
package eltabex.tms.param

class UploadRecordParam(
    var user_id: String? = "",
    var send_id: String? = "",
    var order_id: String? = "",
    var car_id: String? = "",
    var record_id: String? = "",
    var weight: String? = "",
    var note: String? = "",
    var fileId: String? = "",
    var type: Int = 0
) : BaseParam()
