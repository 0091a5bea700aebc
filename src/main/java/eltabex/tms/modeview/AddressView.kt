/*
 * Extends BaseView with an AddressListResult callback for the list and three no-data callbacks for
 * delete, add and edit.
 */
package eltabex.tms.modeview

import eltabex.tms.result.AddressListResult

interface AddressView : BaseView {
    fun addressList(result: AddressListResult)
    fun delAddress()
    fun addAddress()
    fun editAddress()
}
