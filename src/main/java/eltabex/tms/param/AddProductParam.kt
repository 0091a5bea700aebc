/*
 * Read-only BaseParam with three required non-null strings: user_id, the product name and its
 * standard.
 */
package eltabex.tms.param

class AddProductParam(val user_id: String, val name: String, val standard: String) : BaseParam()
