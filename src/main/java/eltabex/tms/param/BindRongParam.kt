/*
 * Carries userid and rong_id with BaseParam's common request fields.
 */
package eltabex.tms.param

class BindRongParam(val userid: String,
                    val rong_id: String) : BaseParam() {

}
