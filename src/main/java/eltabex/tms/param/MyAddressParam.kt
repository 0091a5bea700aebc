/*
 * Holds a user_id and an isPrivate flag kept as a String, not a Boolean.
 */
package eltabex.tms.param

class MyAddressParam(
        val user_id: String,
        val isPrivate: String) : BaseParam() {
}
