/*
 * Holds a user_id and a friend_id, both required, non-null and read-only.
 */
package eltabex.tms.param

class PartnerInfoParam(
        val user_id: String,
        val friend_id: String) : BaseParam() {
}
