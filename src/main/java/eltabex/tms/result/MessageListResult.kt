/*
 * Which fields are filled depends on the endpoint. The two message fields are nullable and start
 * as null, so check them before use.
 */
package eltabex.tms.result

import eltabex.tms.bean.MessageInfo
import java.io.Serializable

/**
 * 系统消息：列表接口给 messageList，未读数接口给 unread_count 和最新一条 messageBean
 */
class MessageListResult : Serializable {
    var unread_count: Int = 0
    var messageList: List<MessageInfo>? = null
    var messageBean: MessageInfo? = null
}
