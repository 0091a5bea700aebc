/*
 * Extends BaseView with a ContactResult partner-list callback and a VersionResult check-version
 * callback.
 */
package eltabex.tms.modeview

import eltabex.tms.result.ContactResult
import eltabex.tms.result.VersionResult

interface MainView : BaseView {
    fun partnerList(result: ContactResult)
    fun checkVersion(result: VersionResult)
}
