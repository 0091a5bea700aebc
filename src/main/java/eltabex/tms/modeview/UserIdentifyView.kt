/*
 * Adds a single no-argument userIdentify callback to the loading methods inherited from BaseView.
 */
package eltabex.tms.modeview

interface UserIdentifyView : BaseView {
    fun userIdentify()
}
