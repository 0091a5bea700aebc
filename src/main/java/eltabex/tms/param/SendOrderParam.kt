/*
 * Holds user, order and send ids plus sendJson, all nullable vars defaulting to empty.
 */
package eltabex.tms.param

class SendOrderParam(
        public var user_id: String? = "",
        public var order_id: String? = "",
        public var send_id: String? = "",
        public var sendJson:String? = "") : BaseParam() {
}
