/*
 * Adds a single no-argument sendOrder callback to the loading methods inherited from BaseView.
 */
package eltabex.tms.modeview

interface SendOrderView : BaseView {
    fun sendOrder()
}
