/*
 * Fills each dispatch row with its progress, shipping price and own price, and registers
 * tv_my_send so taps on it reach the list's child-click listener.
 */
package eltabex.tms.adapter

import eltabex.tms.R
import eltabex.tms.bean.OrderSendBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SendListAdapter(layoutResId: Int, data: List<OrderSendBean>?) : BaseQuickAdapter<OrderSendBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: OrderSendBean) {
        // Progress reads finished over total, e.g. finish_count 2 and car_count 5 show "2/5".
        helper.setText(R.id.tv_count, item.finish_count.toString() + "/" + item.car_count)
                .setText(R.id.tv_con_transfered, "" + item.ship_price)
                .setText(R.id.tv_ship_price_unit, item.ship_price_unit)
                .setText(R.id.tv_price_unit, item.price_unit)
                .setText(R.id.tv_con_mine, "" + item.price)
                .addOnClickListener(R.id.tv_my_send)
    }
}
