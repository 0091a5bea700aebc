/*
 * Holds a phone, a password and a vcode, all required read-only Strings.
 */
package eltabex.tms.param

class RegisterParam(
        val phone: String,
        val password: String,
        val vcode: String) : BaseParam() {
}
