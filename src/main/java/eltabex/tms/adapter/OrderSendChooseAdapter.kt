/*
 * Binds sender rows for multiple choice. Each row shows its selection state, a finished/total car
 * count, the sender's name or a self label for the current user, and prices. getSelectList
 * collects the rows marked selected.
 */
package eltabex.tms.adapter

import android.text.TextUtils
import android.widget.ImageView

import eltabex.tms.R
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.OrderSendBean
import eltabex.tms.util.GlideUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.util.ArrayList

class OrderSendChooseAdapter(layoutResId: Int, data: List<OrderSendBean>?) : BaseQuickAdapter<OrderSendBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: OrderSendBean) {
        GlideUtils.LoadCircleImage(mContext, item.advater_url, helper.getView(R.id.iv_head), R.mipmap.head_self)
        // The selected flag mirrors item.isSelect. Rows with isCanSelect false get the
        // cb_invalidate image instead of list_select.
        helper.getView<ImageView>(R.id.iv_select).isSelected = item.isSelect
        var finished = 0//已完善的车货数量
        var all = "0/0"
        if (item.carList != null && item.carList.size != 0) {
            for (car in item.carList) {
                if (!TextUtils.isEmpty(car.load_weight) && !TextUtils.isEmpty(car.unload_weight)) {//装卸货量为空表示未完善
                    finished += 1
                }
            }
            all = "$finished/" + item.carList.size
        }
        if (!item.isCanSelect) {
            helper.setImageResource(R.id.iv_select, R.mipmap.cb_invalidate)
        } else {
            helper.setImageResource(R.id.iv_select, R.drawable.list_select)
        }
        if (item.user_id!!.toString() == MyApplication.mUserInfo!!.userinfo!!.user_id) {
            helper.setGone(R.id.ll_price_view, false)
                    .setText(R.id.tv_name, "我自己")
        } else {
            helper.setGone(R.id.ll_price_view, true)
                    .setText(R.id.tv_name, item.name)
        }
        // Price texts are set on every row, even though ll_price_view stays hidden on the current
        // user's own row.
        helper.setText(R.id.tv_count, all)
                .setText(R.id.tv_ship_money, item.ship_price.toString() + " " + item.ship_price_unit)
                .setText(R.id.tv_money, item.price.toString() + " " + item.price_unit)
    }

    /**
     * Returns a new list of the selected rows in data order. It is empty, not null, when nothing
     * is selected.
     */
    fun getSelectList(): List<OrderSendBean>? {
        var list = ArrayList<OrderSendBean>()
        for (item in mData) {
            if (item.isSelect && list != null) {
                list.add(item)
            }
        }
        return list
    }
}
