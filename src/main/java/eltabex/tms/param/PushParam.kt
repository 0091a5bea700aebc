/*
 * The constructor takes nothing, so callers set the three nullable vars, each starting null.
 */
package eltabex.tms.param

class PushParam : BaseParam() {
    var push_id: String? = null
    var type: String? = null
    var user_id: String? = null
}
