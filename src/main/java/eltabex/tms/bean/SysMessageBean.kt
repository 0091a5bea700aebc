/*
 * Serializable message record that holds only an id, empty by default.
 */
package eltabex.tms.bean

import java.io.Serializable

/**

 * 车队发布的系统消息
 */

class SysMessageBean : Serializable {
    var message_id: String? = ""
}
