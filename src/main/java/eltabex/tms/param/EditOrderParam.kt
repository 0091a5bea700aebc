package eltabex.tms.param

/**
 * 修改我的订单
 */
class EditOrderParam(val user_id: String,
                     val order_id: String,
                     val load_note: String,
                     val unload_note: String,
                     val car_count: String) : BaseParam()
