/*
 * Holds a new-friend count and a partner list. Both are read-only and are set once in the
 * constructor.
 */
package eltabex.tms.result

import eltabex.tms.bean.MPartnerBean

class ContactResult {
    val newFriendCount: Int
    val partnerlist: List<MPartnerBean>

    constructor(newFriendCount: Int, partnerlist: List<MPartnerBean>) {
        this.newFriendCount = newFriendCount
        this.partnerlist = partnerlist
    }
}
