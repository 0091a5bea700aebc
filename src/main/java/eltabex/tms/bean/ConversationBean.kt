/*
 * Serializable conversation entry. Its time is null until set, and other fields default to empty
 * or zero.
 */
package eltabex.tms.bean

import java.io.Serializable

class ConversationBean : Serializable {
    var id: Int = 0
    var type: Int = 0
    var time: Long? = null//最后一条消息时间
    var targetId: String = ""
    var userName: String = ""
    var advater: String = ""
    var lastMsgContent: String = ""
    var unReadCount: Int = 0 //未读数量
}
