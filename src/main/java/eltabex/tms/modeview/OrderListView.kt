/*
 * Both list callbacks receive an OrderListResult; delOrder takes an Int position, noDisturbOrder
 * takes an Int type plus a position, and exportMail, receiveAgain and endLoadMore carry no data.
 */
package eltabex.tms.modeview

import eltabex.tms.result.OrderListResult

interface OrderListView : BaseView {
    fun orderList(m: OrderListResult)
    fun shipOrderList(m: OrderListResult)
    fun delOrder(position: Int)
    fun noDisturbOrder(type: Int, position: Int)
    fun exportMail()
    fun receiveAgain()
    fun endLoadMore()
}
