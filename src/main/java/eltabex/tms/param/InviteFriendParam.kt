/*
 * Holds a user_id and a phone, both required, non-null and read-only.
 */
package eltabex.tms.param

class InviteFriendParam(
        val user_id: String,
        val phone: String) : BaseParam() {
}
