/*
 * Binds one friend-request row: a title, the request note, a round avatar and a state area. The
 * item's state decides between an actionable button and a fixed status label.
 */
package eltabex.tms.adapter

import eltabex.tms.R
import eltabex.tms.bean.PartnerBean
import eltabex.tms.util.GlideUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class NewPartnerAdapter(layoutResId: Int, data: MutableList<PartnerBean>?) :
    BaseQuickAdapter<PartnerBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: PartnerBean) {
        // The phone number stands in as the title when name is empty.
        helper.setText(R.id.tv_title, if (item.name.isEmpty()) item.phone else item.name)
            .setText(R.id.tv_info, item.add_note)

        GlideUtils.LoadCircleImage(
            mContext, item.avater_url, helper.getView(R.id.img_head),
            R.mipmap.default_head
        )
        // At -1, the tv_state button shows and reports taps as a child click. At 0 or 1, the
        // button is hidden and tv_add_state shows a status text. Any other state changes neither
        // view, so a recycled row keeps the previous item's visibility.
        when (item.state) {
            -1 -> {
                helper.setGone(R.id.tv_state, true)
                    .setGone(R.id.tv_add_state, false)
                    .addOnClickListener(R.id.tv_state)
            }
            0 -> {
                helper.setGone(R.id.tv_state, false)
                    .setGone(R.id.tv_add_state, true)
                    .setText(R.id.tv_add_state, "已过期")
            }
            1 -> {
                helper.setGone(R.id.tv_state, false)
                    .setGone(R.id.tv_add_state, true)
                    .setText(R.id.tv_add_state, "已添加")
            }
        }
    }
}
