/*
 * Binds one row per sender of an order: avatar, a finished/total car count, either the current
 * user's own row or another sender's prices, and a nested car list shown only while the row is
 * expanded. Tapping a car in the nested list opens CarShipDetailActivity with the car's send_id,
 * the sender's display name, and the adapter's type and isOwnerOrder fields. getSelectBean lets
 * the caller read back which row is expanded.
 */
package eltabex.tms.adapter

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import eltabex.tms.R
import eltabex.tms.activity.order.CarShipDetailActivity
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.CarBean
import eltabex.tms.bean.OrderSendBean
import eltabex.tms.util.GlideUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OrderSendAdapter(layoutResId: Int, data: List<OrderSendBean>?) : BaseQuickAdapter<OrderSendBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Both fields are read when a nested car is tapped, not when the row is bound, so the values
     * current at tap time are the ones passed on.
     */
    var isOwnerOrder = false
    var type = ""
    override fun convert(helper: BaseViewHolder, item: OrderSendBean) {
        GlideUtils.LoadCircleImage(mContext, item.advater_url, helper.getView(R.id.iv_head), R.mipmap.head_self)
        // A car counts as finished only when both its load and unload weights are non-empty. For
        // example, three cars with two fully filled give "2/3", and a null or empty list stays
        // "0/0".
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
        // The user id is compared with the string form of item.user_id. The current user's row
        // hides the price view and uses iv_arrow1, while other rows show prices and use iv_arrow.
        if (MyApplication.mUserInfo!!.userinfo!!.user_id.equals(item.user_id!!.toString())) {
            helper.setGone(R.id.ll_price_view, false)
                    .setGone(R.id.iv_arrow1, true)
                    .setText(R.id.tv_name, "我自己")
                    .setText(R.id.tv_count, all)
                    .setGone(R.id.rv_car_list, item.expand)
            if (item.expand) {
                helper.setImageResource(R.id.iv_arrow1, R.mipmap.arrow_up)
            } else {
                helper.setImageResource(R.id.iv_arrow1, R.mipmap.arrow_down)
            }
        } else {
            helper.setGone(R.id.ll_price_view, true)
                    .setGone(R.id.iv_arrow1, false)
                    .setText(R.id.tv_name, item.name)
                    .setText(R.id.tv_count, all)
                    .setText(R.id.tv_ship_money, item.ship_price.toString() + " " + item.ship_price_unit)
                    .setText(R.id.tv_money, item.price.toString() + " " + item.price_unit)
                    .setGone(R.id.rv_car_list, item.expand)
            if (item.expand) {
                helper.setImageResource(R.id.iv_arrow, R.mipmap.arrow_up)
            } else {
                helper.setImageResource(R.id.iv_arrow, R.mipmap.arrow_down)
            }
        }
        val rv = helper.getView<RecyclerView>(R.id.rv_car_list)
        // Vertical scrolling is turned off so drags go to the outer list. A new layout manager and
        // nested adapter are built on every bind.
        val layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv.layoutManager = layoutManager
        rv.adapter = CarSendListAdapter(R.layout.item_send_car_list, item.carList)
        (rv.adapter as CarSendListAdapter).setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>?, view: View?, position: Int) {
                var ownerName = item.name
                if (MyApplication.mUserInfo!!.userinfo!!.user_id.equals(item.user_id!!.toString())) {
                    ownerName = "我自己"
                }
                mContext.startActivity(Intent(mContext, CarShipDetailActivity::class.java)
                        .putExtra("send_id", (adapter!!.getItem(position) as CarBean).send_id)
                        .putExtra("sendName", ownerName)
                        .putExtra("forwardType", type)//转发类别
                        .putExtra("isOwnerOrder", isOwnerOrder))//判断是否是货主订单
            }
        })

    }


    /**
     * Returns the first expanded row in list order, or null when none is expanded. If several rows
     * are expanded, only the first is returned.
     */
    fun getSelectBean(): OrderSendBean? {
        for (bean in mData) {
            if (bean.expand) {
                return bean
            }
        }
        return null
    }

}
