/*
 * Adds one no-argument callback, applyCarService, to the loading methods inherited from BaseView.
 */
package eltabex.tms.modeview

interface ApplyCarServiceView : BaseView {
    fun applyCarService()
}
