/*
 * Adds two no-argument callbacks to BaseView's loading methods: addFriend and onNetError.
 */
package eltabex.tms.modeview

interface AddFriendView : BaseView {
    fun addFriend()
    fun onNetError()
}
