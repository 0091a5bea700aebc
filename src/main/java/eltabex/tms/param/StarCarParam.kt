/*
 * Holds user_id, type and send_id, all required, non-null, read-only Strings.
 */
package eltabex.tms.param

class StarCarParam(
        val user_id: String,
        val type: String,
        val send_id: String) : BaseParam() {
}
