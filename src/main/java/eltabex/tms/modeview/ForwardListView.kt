/*
 * Adds one callback that hands a ForwordListResult to the implementer, alongside BaseView's
 * loading methods.
 */
package eltabex.tms.modeview

import eltabex.tms.result.ForwordListResult

interface ForwardListView : BaseView {
    fun forwardList(m: ForwordListResult)
}
