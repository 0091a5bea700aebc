package eltabex.tms.bean

import java.io.Serializable

/**
 * 一条系统消息；type 与推送类型相同（0 订单变更 … 8 订单取消），订单类消息带订单号和装卸地址
 */
class MessageInfo : Serializable {
    var addtime: String? = ""  // yyyy-MM-dd HH:mm:ss
    var title: String? = ""
    var content: String? = ""
    var order_num: String? = ""
    var loadAddress: String? = ""
    var unloadAddress: String? = ""
    var type: Int = 0
}
