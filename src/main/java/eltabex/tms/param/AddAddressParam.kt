/*
 * Read-only BaseParam holding eleven required non-null strings for an address request; the
 * coordinates and isprivate are passed as strings, not numbers, so callers must format them first.
 */
package eltabex.tms.param

class AddAddressParam(val user_id: String, val address_id: String,
                      val company_name: String, val province: String,
                      val city: String, val area: String,
                      val address: String, val isprivate: String,
                      val longtitude: String, val latitude: String,
                      val note: String) : BaseParam()
