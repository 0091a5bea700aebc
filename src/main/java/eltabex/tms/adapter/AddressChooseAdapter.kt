/*
 * Binds AddressBean rows to a list, showing company name, address and a selection marker, and
 * returns the selected bean on request. Selection lives in each bean's isSelect flag, which this
 * adapter only reads.
 */
package eltabex.tms.adapter

import android.widget.ImageView
import eltabex.tms.R
import eltabex.tms.bean.AddressBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AddressChooseAdapter(layoutResId: Int, data: MutableList<AddressBean>?) : BaseQuickAdapter<AddressBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: AddressBean) {
        helper.apply {
            // The icon's selected state mirrors item.isSelect.
            getView<ImageView>(R.id.iv_select).apply {
                isSelected = item.isSelect
            }

            setText(R.id.tv_produc_name, item.company_name)
                .setText(R.id.tv_standard, item.address)
        }
    }

    //获取已选择对象
    fun getSelectBean(): AddressBean? {
        // Returns the first bean with isSelect set; null when none is selected or the list is
        // empty.
        mData.forEachIndexed { index, bean ->
            if (bean.isSelect)
                return bean
        }

        return null
    }
}
