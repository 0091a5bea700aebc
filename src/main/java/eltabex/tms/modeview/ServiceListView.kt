/*
 * Adds one callback that delivers a ServiceListResult to the implementer, alongside BaseView's
 * loading methods.
 */
package eltabex.tms.modeview

import eltabex.tms.result.ServiceListResult

interface ServiceListView : BaseView {
    fun serviceList(m: ServiceListResult)
}
