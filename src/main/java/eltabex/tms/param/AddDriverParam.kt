/*
 * Read-only BaseParam carrying user_id, partner_id and a code string, all required and non-null.
 */
package eltabex.tms.param

class AddDriverParam(val user_id: String, val partner_id: String,
                     val code: String) : BaseParam()
