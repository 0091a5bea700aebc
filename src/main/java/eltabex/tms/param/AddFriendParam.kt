/*
 * Read-only BaseParam with three required non-null strings: user_id, friend_id and note.
 */
package eltabex.tms.param

class AddFriendParam(val user_id: String, val friend_id: String, val note: String) : BaseParam()
