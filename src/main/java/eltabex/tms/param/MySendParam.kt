/*
 * Holds a user_id and a send_id, both required, non-null and read-only.
 */
package eltabex.tms.param

class MySendParam(
        val user_id: String,
        val send_id: String) : BaseParam() {
}
