/*
 * Search request parameters pairing the searching user with a keyword.
 */
package eltabex.tms.param

class UserSearchParam(val user_id: String, val keyword: String) : BaseParam()
