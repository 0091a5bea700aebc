/*
 * Adds two no-argument callbacks, editOrder and editFail, so success and failure reach the
 * implementer through separate methods.
 */
package eltabex.tms.modeview

interface EditOrderView : BaseView {
    fun editOrder()
    fun editFail()
}
