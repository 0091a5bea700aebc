package eltabex.tms.bean

import eltabex.tms.result.LoginResult

import java.io.Serializable

/**
 * Serializable so an order can be passed whole between screens; every nested bean type must also
 * be Serializable or serialization fails at runtime.
 */
class OrderBean : Serializable {
    /**
     * Codes are not contiguous: 99 and 23 sit outside the 11-14 flow, so range checks like state <
     * 14 misclassify them.
     */
    var state: Int = 0     //订单状态 11-派车未开始 12-运输中 13-运输结束 14-已完成 99-财务没有签字 23-私人订单

    var isForward: Int? = null // 0 从车队订单中转发 1 从车队订单中标记信息 2 订单种类（车队订单 货源订单）
    var order_id: Int? = null
    var forward_id: Int? = null // 转发用户ID
    /**
     * Starts at 0 rather than null, so an order never forwarded reads as zero forwards.
     */
    var forwardCount: Int = 0// 转发次数
    var forwardUserName: String? = null
    var forwardTitle: String? = null
    var no_disturb: Int = 0 //1:订单免打扰

    var title: String? = null
    var order_num: String? = null
    var type: String? = null   // 订单的类
    var canUploadData: Int? = null//订单详情用到1，0 判断是否可以录入单据
    var canReceiveAgain: Int? = null

    var owner_id: Int? = null //用户id
    var send_id: Int? = null //转发订单调用车队订单详情接口时，该参数才有值
    var car_id: Int? = null//车辆id
    var driverList: List<String>? = null

    var car_count: Int? = null              //车辆数量
    var finish_count: Int? = null           //派车完成数量
    var all_count: Int = 0                   //发货量(总量)

    var price: Int = 0 //运费价格
    var price_unit: String? = null //运费单位：吨or车
    var ship_price: Int = 0 //运费价格
    var ship_unit: String? = null //运费单位：吨or车
    /**
     * Non-null and defaulted to "" so text fields can bind without null checks; the constructor
     * sets these four again to the same value.
     */
    var unload_weight: String = "" //卸货量
    var waste_rate: String = "" //损耗率
    var car_num: String = ""
    var hasSend: Int? = null //判断是否已经进行了派车操作


    /**
     * Nullable Long: zero is a valid timestamp, so null is the only reliable "no time" marker.
     */
    var addtime: Long?= null // 货源订单的时间戳

    //为了区分与车队派车时的装车卸车地址
    var loadUserAddress: AddressBean? = null
    var unloadUserAddress: AddressBean? = null
    var loadAddress: String? = null // 车主填写的装车地址
    var unloadAddress: String? = null //为了区分与车队派车时的装车卸车地址
    var load_note: String? = null
    var unload_note: String? = null
    var isStar: Int? = null // 是否标记为重点单 1是 0否
    var load_weight: String = ""// 装货量
    var load_cycle: Boolean = false//循环发货

    var loadRecord: OrderLoadingRecord? = null   //用于装车卸车的构造

    var orderOwner: LoginResult.UserInfoBean? = null //订单的发布者
    var driverInfo: LoginResult.UserInfoBean? = null //(车)订单分配的司机
    var assistDriverInfo: LoginResult.UserInfoBean? = null // 副驾驶
    var cartInfo: CarBean? = null             //车辆信息
    var productInfo: ProductBean? = null      //商品（货物）信息
    var orderSendList: List<OrderSendBean>? = null  //订单的派车详情表的集合

    var sendUserInfo: LoginResult.UserInfoBean? = null  //可以看成是车队的信息(该派车信息司机)   同1对1的聊天时用到
    var receiveUserInfo: LoginResult.UserInfoBean? = null  //可以看成是司机(该派车信息货主)

    /**
     * Kept apart from orderSendList; the two lists may be filled by different calls.
     */
    var sendList: List<OrderSendBean>? = null // 用以记录当前订单派的车辆列表


    constructor(){
        load_weight = ""
        unload_weight = ""
        waste_rate = ""
        car_num = ""

    }
}
