/*
 * Extends BaseView with three data callbacks: the partner list as a ContactResult, messages as a
 * MessageListResult, and a single PartnerBean for partner info.
 */
package eltabex.tms.modeview

import eltabex.tms.bean.PartnerBean
import eltabex.tms.result.ContactResult
import eltabex.tms.result.MessageListResult

interface MessageListView : BaseView {
    fun partnerList(result: ContactResult)
    fun messageList(m: MessageListResult)
    fun partnerInfo(m: PartnerBean)
}
