/*
 * Holds pending and accepted partners. Both lists start empty until a value is assigned.
 */
package eltabex.tms.result

import eltabex.tms.bean.PartnerBean
import java.io.Serializable

/**
 * 新的伙伴：待处理的邀请，以及已通过的
 */
class NewFriendListResult : Serializable {
    var inviteList: List<PartnerBean> = ArrayList()
    var pastList: List<PartnerBean> = ArrayList()
}
