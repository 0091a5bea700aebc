package eltabex.tms.param

/**
 * 删除常用地址
 */
class DelAddressParam(
        val user_id: String,
        val address_id: String
) : BaseParam() {


}
