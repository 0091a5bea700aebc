package eltabex.tms.bean

/**
 * 个推透传消息的外层：t 为消息类型（"0"~"8"），d 为消息内容的 JSON 串（GeTuiMsgBean）
 */
class GeTuiBean {
    var t: String? = null
    var d: String? = null
}
