/*
 * Holds a phone and a password, both required, non-null and read-only.
 */
package eltabex.tms.param

class LoginParam(
        val phone: String,
        val password: String) : BaseParam() {
}
