/*
 * Request parameters naming a user and friend, with a replaceable note.
 */
package eltabex.tms.param

class UpdateNoteParam(val user_id: String, val friend_id: String, var note: String) : BaseParam()
