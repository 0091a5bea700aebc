package eltabex.tms.param

/**
 * 删除检品信息
 */
class DelProductParam(val user_id: String,
                      val product_id: String) : BaseParam()
