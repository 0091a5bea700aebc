/*
 * Adds a single no-argument updatePassword callback to the loading methods inherited from
 * BaseView.
 */
package eltabex.tms.modeview

interface UpdatePwdView : BaseView {
    fun updatePassword()
}
