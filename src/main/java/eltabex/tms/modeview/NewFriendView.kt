/*
 * Adds a NewFriendListResult callback and a no-argument passAdd callback to BaseView's loading
 * methods.
 */
package eltabex.tms.modeview

import eltabex.tms.result.NewFriendListResult

interface NewFriendView : BaseView {
    fun newFriendList(m: NewFriendListResult)
    fun passAdd()
}
