/*
 * Serializable vehicle record. Its String fields default to empty and its numbers to zero, so a
 * new instance is an unstarred, unselected car at index 0.
 */
package eltabex.tms.bean

import java.io.Serializable

class CarBean : Serializable {
    var car_id: String = ""
    var send_id: String = ""
    var user_id: String = ""
    var car_num: String = ""
    var car_num_gua: String = ""
    var driver_name: String = ""
    var driver_id: String = ""
    var assistant_driver_name: String = ""
    var assistant_driver_id: String = ""
    var assist_driver_id: String = ""
    var standard_load: String = ""//折合长期标准载重
    var tank_type: String = ""//罐体类型
    var tank_name: String = ""//罐体信息
    var load_weight: String = ""//满油重量
    var unload_weight: String = ""//空载重
    var waste_rate: String = ""//损耗率
    var isStar: Int = 0 //0:未标星，1：标星
    var isSelect: Boolean = false //是否选中
    var taskCount: Int = 0 //运单数量
    /**
     * Defaults to 0, which the list below marks as idle.
     */
    var state: Int = 0 //运输状态 0:空闲，1：运输中， -1：已在维护  -2：损坏状态 -3: 到其他位置维护
    var index: Int = 0 //位置属性
    var latitude: Double = 0.0
    var longtitude: Double = 0.0
    var keep_warm: Int=0//保温，0不保，1保
}
