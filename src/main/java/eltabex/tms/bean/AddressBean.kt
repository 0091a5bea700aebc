/*
 * Serializable address record. Its fields default to empty strings or zero coordinates.
 */
package eltabex.tms.bean

import java.io.Serializable

class AddressBean() : Serializable {

    var latitude: Double = 0.0
    var longtitude: Double = 0.0

    var address_id: String? = ""

    var company_name: String? = "" //客户名称
    var province_name: String? = ""
    var city_name: String? = ""
    var area_name: String? = ""
    var address: String? = "" //地址
    var note: String? = "" //备注
    //私有字段
    var isprivate: Int? = 0

    var isSelect: Boolean = false

    /**
     * Fills only the id, company, address and note. The coordinates, region names, isprivate and
     * isSelect keep their defaults.
     */
    constructor(address_id: String?, company_name: String?,
                address: String?, note: String?) : this() {
        this.address_id = address_id
        this.company_name = company_name
        this.address = address
        this.note = note
    }

}
