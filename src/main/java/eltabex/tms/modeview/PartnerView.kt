/*
 * Adds a ContactResult partner-list callback and a no-argument forwardOrder callback to BaseView's
 * loading methods.
 */
package eltabex.tms.modeview

import eltabex.tms.result.ContactResult

interface PartnerView : BaseView {
    fun partnerList(result: ContactResult)
    fun forwardOrder()
}
