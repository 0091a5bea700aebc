/*
 * Holds a user_id and a rong_id, both required and read-only.
 */
package eltabex.tms.param

class PartnerInfoParam1(
        val user_id: String,
        val rong_id: String) : BaseParam() {
}
