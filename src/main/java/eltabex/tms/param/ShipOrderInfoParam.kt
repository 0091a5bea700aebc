/*
 * Holds user, order and send ids as required read-only Strings.
 */
package eltabex.tms.param

class ShipOrderInfoParam(
        val user_id: String,
        val order_id: String,
        val send_id: String) : BaseParam() {
}
