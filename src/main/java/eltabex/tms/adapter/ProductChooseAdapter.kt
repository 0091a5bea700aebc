/*
 * Shows products in a list with a selection marker taken from each bean's isSelect flag, and
 * reports which product is selected.
 */
package eltabex.tms.adapter

import android.widget.ImageView

import eltabex.tms.R
import eltabex.tms.bean.ProductBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ProductChooseAdapter(layoutResId: Int, data: List<ProductBean>?) : BaseQuickAdapter<ProductBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ProductBean) {
        val ivSelect = helper.getView<ImageView>(R.id.iv_select)
        ivSelect.isSelected = item.isSelect
        helper.setText(R.id.tv_produc_name, item.name)
                .setText(R.id.tv_standard, item.standard)
    }

    /**
     * 选中的产品
     */
    fun getSelectBean(): ProductBean? {
        // Returns the first selected bean in list order, so if several are flagged only the
        // earliest counts; null when none is or the list is empty.
        for (bean in mData) {
            if (bean.isSelect) {
                return bean
            }
        }
        return null
    }

}
