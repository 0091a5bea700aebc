package eltabex.tms.param

/**
 * 邮件导出
 */
class ExportMailParam(var user_id: String? = "",
                      var order_id: String? = "",
                      var send_id: String? = "",
                      var mail: String? = "") : BaseParam()
