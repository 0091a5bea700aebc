/*
 * The list starts empty, but its element type is nullable, so any entry may be null.
 */
package eltabex.tms.result

import eltabex.tms.bean.TankBean
import java.io.Serializable

/**
 * 罐型列表
 */
class TankListResult : Serializable {
    var tanklist: List<TankBean?> = ArrayList()
}
