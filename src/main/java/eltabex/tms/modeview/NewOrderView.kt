/*
 * Adds a single no-argument newOrder callback to the loading methods inherited from BaseView.
 */
package eltabex.tms.modeview

interface NewOrderView : BaseView {
    fun newOrder()
}
