package eltabex.tms.param

/**
 * 删除司机信息
 */
class DelDriverParam(
        val user_id: String,
        val parent_id: String
) : BaseParam() {
}
