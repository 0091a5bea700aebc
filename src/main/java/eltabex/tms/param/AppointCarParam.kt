/*
 * Nullable string request fields defaulting to empty, plus BaseParam's shared signing fields.
 */
package eltabex.tms.param

class AppointCarParam(var user_id: String? = "",
                      var order_id: String? = "",
                      var send_id: String? = "",
                      var car_ids: String? = "") : BaseParam()
