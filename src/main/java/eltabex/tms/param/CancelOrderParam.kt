package eltabex.tms.param

/**
 * 取消订单
 */
class CancelOrderParam(
        val user_id: String,
        val order_id: String,//订单ID
        val send_ids: String//转单id
) : BaseParam()
