package eltabex.tms.param

/**
 * 基本信息（含地址，订单，联系人，转发商品列表信息）
 */
class BaseUserParam(val user_id: String) : BaseParam()
