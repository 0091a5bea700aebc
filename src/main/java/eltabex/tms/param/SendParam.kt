/*
 * Holds send_id and user_id as nullable vars that default to empty strings.
 */
package eltabex.tms.param

class SendParam(
        public var send_id: String? = "",
        public var user_id: String? = "") : BaseParam() {
}
