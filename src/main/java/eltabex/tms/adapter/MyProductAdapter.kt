/*
 * Binds one product row: its name and its standard text.
 */
package eltabex.tms.adapter

import eltabex.tms.R
import eltabex.tms.bean.ProductBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyProductAdapter(layoutResId: Int, data: MutableList<ProductBean>?) : BaseQuickAdapter<ProductBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ProductBean) {
        helper.setText(R.id.tv_produc_name, item.name)
            .setText(R.id.tv_standard, item.standard)
    }
}
