/*
 * Binds CarServiceBean rows to a draggable list showing index, name, business hours, address and
 * contact phone. It also registers the phone icon as a child-click target.
 */
package eltabex.tms.adapter

import eltabex.tms.R
import eltabex.tms.bean.CarServiceBean
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CarServiceAdapter(layoutResId: Int, data: MutableList<CarServiceBean>?) : BaseItemDraggableAdapter<CarServiceBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: CarServiceBean) {
        helper.setText(R.id.tv_index, item.index.toString())
            .setText(R.id.tv_service_name, item.name)
            .setText(R.id.tv_time, "工作时间 ${item.business_hours}")
            .setText(R.id.tv_destination, item.address)
            .setText(R.id.tv_phone, item.contact_phone)
            .addOnClickListener(R.id.iv_phone)
    }
}
