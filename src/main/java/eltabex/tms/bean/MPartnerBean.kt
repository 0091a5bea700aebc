/*
 * Groups PartnerBean items under one sortKey. The no-argument constructor starts with an empty
 * mutable list.
 */
package eltabex.tms.bean

import java.io.Serializable

class MPartnerBean : Serializable {
    var sortKey:String?=""
    var list:MutableList<PartnerBean>?= mutableListOf()

    constructor()

    constructor(sortKey: String?, list: MutableList<PartnerBean>?) {
        this.sortKey = sortKey
        this.list = list
    }
}
