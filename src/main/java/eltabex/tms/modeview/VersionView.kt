/*
 * Adds one checkVersion callback that receives a VersionResult, alongside BaseView's loading
 * methods.
 */
package eltabex.tms.modeview

import eltabex.tms.result.VersionResult

interface VersionView : BaseView {
    fun checkVersion(r: VersionResult)
}
