/*
 * Declares driver callbacks on top of BaseView: getCode receives a string, and addDriver carries
 * no data.
 */
package eltabex.tms.modeview

interface AddDriverView : BaseView {
    fun getCode(code: String)
    fun addDriver()
}
