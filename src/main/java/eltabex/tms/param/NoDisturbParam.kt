/*
 * send_id and order_id default to empty strings and type to 0.
 */
package eltabex.tms.param

class NoDisturbParam(
        public var send_id: String = "",
        public var order_id: String = "",
        var type:Int = 0) : BaseParam(){
}
