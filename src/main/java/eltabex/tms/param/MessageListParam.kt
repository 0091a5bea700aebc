/*
 * Holds a user_id with an Int page, both required and read-only.
 */
package eltabex.tms.param

class MessageListParam(
        val user_id: String,
        val page: Int) : BaseParam() {
}
