/*
 * Holds the driver list, which starts empty, and the isOthersDriver flag, which defaults to 0.
 */
package eltabex.tms.result

import eltabex.tms.bean.DriverBean
import java.io.Serializable

/**
 * 司机列表；isOthersDriver 为 1 表示当前用户是别人车队的司机
 */
class DriverListResult : Serializable {
    var driverlist: List<DriverBean> = ArrayList()
    var isOthersDriver: Int = 0
}
