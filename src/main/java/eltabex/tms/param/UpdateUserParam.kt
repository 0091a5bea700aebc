/*
 * Request parameters naming a user, a type key and its new value.
 */
package eltabex.tms.param

class UpdateUserParam(val user_id: String, val type: String, val value: String) : BaseParam()
