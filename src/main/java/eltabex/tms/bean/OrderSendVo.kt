/*
 * Serializable holder of two prices with unit codes and a partner id; both unit codes start at -1.
 */
package eltabex.tms.bean

import java.io.Serializable

/**

 * 货源订单转车队订单时的javabean封装
 */

class OrderSendVo : Serializable {
    var price: Int = 0
    var price_unite: Int = -1
    var ship_price: Int = 0
    var ship_unite: Int = -1
    var partner_id: String? = ""
}
