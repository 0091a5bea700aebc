/*
 * Binds partners with their name, phone and round avatar; the select indicator appears only in
 * some modes.
 */
package eltabex.tms.adapter

import android.widget.ImageView

import eltabex.tms.R
import eltabex.tms.bean.PartnerBean
import eltabex.tms.util.GlideUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PartnerAdapter(layoutResId: Int, data: List<PartnerBean>?) : BaseQuickAdapter<PartnerBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Only type 3, 4 or 5 shows the selection indicator; the default 0 hides it.
     */
    var type = 0
    override fun convert(helper: BaseViewHolder, item: PartnerBean) {
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_phone, "联系电话：" + item.phone)
                .setGone(R.id.iv_select, type == 3 || type == 4 || type == 5)
        helper.getView<ImageView>(R.id.iv_select).isSelected = item.isSelect
        GlideUtils.LoadCircleImage(mContext, item.avater_url, helper.getView(R.id.iv_head), R.mipmap.default_head)
    }
}
