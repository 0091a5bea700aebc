package eltabex.tms.param

/**
 * 删除车辆信息
 */
class DelCarParam(
        val user_id: String,
        val car_id: String
) : BaseParam() {
}
