package eltabex.tms.param

/**
 * Bundles seven nullable String vars, each defaulting to an empty string, so a caller can pass or
 * set only the ones it needs.
 */
class ForwardOrderParam(
        public var user_id: String? = "",
        public var order_id: String? = "",
        public var send_id: String? = "",
        public var forward_id: String? = "",
        public var receive_user_id:String? = "",
        public var type:String? = "",
        public var title:String? = "") : BaseParam() {
}
