package eltabex.tms.param

/**
 * 删除我的转发信息
 */
class DelOrderParam(
        val user_id: String,
        val order_id: String,
        val send_id: String,
        val forward_id: String
) : BaseParam() {

}
