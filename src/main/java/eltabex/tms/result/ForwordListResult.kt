/*
 * Holds an order's forward records. The list starts empty until a value is assigned.
 */
package eltabex.tms.result

import eltabex.tms.bean.ForwardBean
import java.io.Serializable

/**
 * 订单的转发记录
 */
class ForwordListResult : Serializable {
    var forwardlist: List<ForwardBean> = ArrayList()
}
