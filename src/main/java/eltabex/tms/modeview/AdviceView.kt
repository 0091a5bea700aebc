/*
 * Adds a single no-argument feedback callback to BaseView's loading methods.
 */
package eltabex.tms.modeview

interface AdviceView : BaseView {
    fun feedback()
}
