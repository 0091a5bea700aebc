/*
 * Holds a list of PartnerBean users, set once at construction.
 */
package eltabex.tms.result

import eltabex.tms.bean.PartnerBean

class UserListResult {
    val userlist: List<PartnerBean>

    constructor(userlist: List<PartnerBean>) {
        this.userlist = userlist
    }
}
