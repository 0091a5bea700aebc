/*
 * Serializable contact record whose string fields start empty and whose state code starts at -1.
 * One constructor fills name, phone and avatar; the other leaves every default.
 */
package eltabex.tms.bean

import java.io.Serializable

class PartnerBean : Serializable {

    var user_id: String? = null
    var name = ""                   // 用户名称
    var real_name = ""
    var name_note = ""
    var other_note = ""             // 备注名
    var phone = ""
    var company_name = ""
    var avater_url = ""             // 头像
    var add_note = ""               // 加信息
    /**
     * The default -1 matches none of the codes listed here.
     */
    var state = -1                  // 0 不关注 1 申请加好友 3 didi通讯录好友
    var isSelect: Boolean = false
    var isFriend: Int = 0 //0是非好友 1是好友
    var sortKey = ""
    var addTime: String? = ""//加入时间
    var driver_parent_id = ""


    var isShowRegistState: Boolean = true

    /**
     * Every other field keeps its default, so state stays -1 and isShowRegistState stays true.
     */
    constructor(name: String, phone: String, avater_url: String) {
        this.name = name
        this.phone = phone
        this.avater_url = avater_url
    }

    constructor() {

    }
}
