/*
 * Base contract that the other view interfaces extend, with two showLoading overloads: one plain
 * and one carrying a message string.
 */
package eltabex.tms.modeview

interface BaseView {
    fun showLoading(isShow: Boolean)
    fun showLoading(isShow: Boolean, message: String)
}
