/*
 * Binds each LocationBean to a row, putting its title in tv_loc and its content in tv_des, with no
 * other state or click handling.
 */
package eltabex.tms.adapter

import eltabex.tms.R
import eltabex.tms.amap.LocationBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PoiAdapter(layoutResId: Int, data: List<LocationBean>?) : BaseQuickAdapter<LocationBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: LocationBean) {
        helper.setText(R.id.tv_loc, item.title)
                .setText(R.id.tv_des, item.content)
    }
}
