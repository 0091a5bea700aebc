/*
 * Holds a user_id, a search keyword and an Int page, all required.
 */
package eltabex.tms.param

class OrderListParam(
        val user_id: String,
        val keyword: String,
        val page: Int) : BaseParam() {
}
