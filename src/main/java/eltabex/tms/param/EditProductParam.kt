package eltabex.tms.param

/**
 * 修改检品
 */
class EditProductParam(
        val user_id: String,
        val product_id: String,
        val name: String,
        val standard: String
) : BaseParam()
