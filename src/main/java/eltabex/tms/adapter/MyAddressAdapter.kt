/*
 * Binds one saved-address row: a company name, a one-line address and an eye icon that flags the
 * address by its isprivate value.
 */
package eltabex.tms.adapter

import eltabex.tms.R
import eltabex.tms.bean.AddressBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyAddressAdapter(layoutResId: Int, data: MutableList<AddressBean>?) :
    BaseQuickAdapter<AddressBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: AddressBean) {
        // The address parts are concatenated with no separator. setGone shows iv_eye only when
        // isprivate equals 1; null or any other value hides it.
        helper.setText(R.id.tv_company_name, item.company_name)
            .setText(
                R.id.tv_address,
                item.province_name + item.city_name + item.area_name + item.address
            )
            .setGone(R.id.iv_eye, item.isprivate != null && item.isprivate == 1)
    }

}
