/*
 * Serializable goods record; the one-argument constructor sets only name, leaving product_id and
 * standard empty.
 */
package eltabex.tms.bean

import java.io.Serializable

// 货物实体
class ProductBean : Serializable {

    var product_id: String? = ""
    var name: String? = ""
    var standard: String = ""
    var isSelect: Boolean = false

    constructor(name: String?) {
        this.name = name
    }

    constructor() {

    }
}
