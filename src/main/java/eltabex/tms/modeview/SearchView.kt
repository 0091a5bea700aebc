/*
 * Declares the same order callbacks as OrderListView except endLoadMore, with no inheritance
 * between the two, and adds userSearch, which takes a UserListResult, and a no-argument
 * inviteFriend; delOrder and noDisturbOrder get Int positions.
 */
package eltabex.tms.modeview

import eltabex.tms.result.OrderListResult
import eltabex.tms.result.UserListResult

interface SearchView : BaseView {
    fun orderList(m: OrderListResult)
    fun shipOrderList(m: OrderListResult)
    fun userSearch(m: UserListResult)
    fun inviteFriend()
    fun delOrder(position: Int)
    fun noDisturbOrder(type: Int, position: Int)
    fun exportMail()
    fun receiveAgain()
}
