package eltabex.tms.bean

/**
 * 个推透传消息的内容；user_id 为接收人，其余字段按消息类型取用
 */
class GeTuiMsgBean {
    var user_id: String? = null
    var orderId: String? = null
    var forwardId: String? = null
    var sendId: String? = null
    var content: String? = null
    var order_num: String? = null
    var addtime: String? = null
    var loadAddress: String? = null
    var unloadAddress: String? = null
}
