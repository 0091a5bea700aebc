package eltabex.tms.param

/**
 * 匹配通信录参数
 */
class ContactMatchParam(
        val user_id: String,
        val json: String
) : BaseParam() {

}
