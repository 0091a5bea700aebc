package eltabex.tms.param

/**
 * 转单信息
 */
class ForwardInfoParam(val user_id: String,
                       val forward_id: String
) : BaseParam()
