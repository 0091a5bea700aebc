/*
 * Pairs a ContactResult callback with a no-argument inviteFriend callback, on top of BaseView's
 * loading toggle.
 */
package eltabex.tms.modeview

import eltabex.tms.result.ContactResult

interface ContactMatchView : BaseView {
    fun contactList(result: ContactResult)
    fun inviteFriend()
}
