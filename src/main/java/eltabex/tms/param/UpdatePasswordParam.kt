/*
 * Request parameters for changing the password of the account identified by phone.
 */
package eltabex.tms.param

class UpdatePasswordParam(val phone: String, val old_password: String, val new_password: String) : BaseParam()
