/*
 * The list is nullable and mutable and starts as null, so check it before use.
 */
package eltabex.tms.result

import eltabex.tms.bean.CarServiceBean
import java.io.Serializable

/**
 * 附近的车辆服务点
 */
class ServiceListResult : Serializable {
    var serviceList: MutableList<CarServiceBean>? = null
}
