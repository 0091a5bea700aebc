/*
 * Adds a PartnerBean callback for partner info and a no-argument delFriend callback to BaseView.
 */
package eltabex.tms.modeview

import eltabex.tms.bean.PartnerBean

interface PartnerInfoView : BaseView {
    fun partnerInfo(p: PartnerBean)
    fun delFriend()
}
