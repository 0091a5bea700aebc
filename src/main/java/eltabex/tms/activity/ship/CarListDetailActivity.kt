/*
 * Takes the order and dispatch ids from the intent, loads that dispatch's cars from the presenter
 * on every resume, and refills the list the adapter holds with the result. Tapping a car opens
 * CarShipDetailActivity with that car's own send_id.
 */
package eltabex.tms.activity.ship

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.activity.order.CarShipDetailActivity
import eltabex.tms.adapter.ShipCarListAdapter
import eltabex.tms.bean.CarBean
import eltabex.tms.bean.OrderBean
import eltabex.tms.modeview.MySendView
import eltabex.tms.param.ShipOrderInfoParam
import eltabex.tms.presenter.MySendPresenter
import eltabex.tms.result.ShipCarListResult

import kotlinx.android.synthetic.main.activity_car_list_detail.*

/**
 * The cars sent on one dispatch (send_id) of an order; a car opens its shipment detail.
 */
class CarListDetailActivity : BaseActivity<MySendPresenter>(), MySendView {

    // A missing extra becomes "" and is still sent in the request.
    var orderId = ""
    var sendId = ""
    var list: MutableList<CarBean> = mutableListOf()
    var adapter: ShipCarListAdapter? = null

    override fun initLayout(): Int = R.layout.activity_car_list_detail

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = MySendPresenter()
    }

    override fun getIntentData() {
        super.getIntentData()
        orderId = intent.getStringExtra("order_id") ?: ""
        sendId = intent.getStringExtra("send_id") ?: ""
    }

    override fun initViews() {
        super.initViews()
        adapter = ShipCarListAdapter(R.layout.item_ship_car_list, list)
        rv_data.layoutManager = LinearLayoutManager(mContext)
        val divider = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        divider.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider_transparent_10)!!)
        rv_data.addItemDecoration(divider)
        rv_data.adapter = adapter
    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The row's own send_id is passed, not this screen's sendId.
        adapter?.setOnItemClickListener { _, _, position ->
            startActivity(Intent(mContext, CarShipDetailActivity::class.java).putExtra("send_id", list[position].send_id))
        }
    }

    override fun onResume() {
        super.onResume()
        // The first load happens here too, not in requestOnCreate, so returning from the shipment
        // detail shows the current cars.
        mPresenter.sendCarList(ShipOrderInfoParam(userInfo.user_id, orderId, sendId))
    }

    override fun sendCarList(m: ShipCarListResult) {
        // The adapter holds this list, so it is refilled in place.
        list.clear()
        list.addAll(m.carlist)
        adapter?.notifyDataSetChanged()
    }

    override fun mySend(m: OrderBean) {
        TODO("not implemented")
    }

    override fun delOrder() {
        TODO("not implemented")
    }

    override fun cancelOrder() {
        TODO("not implemented")
    }

    override fun exportMail() {
        TODO("not implemented")
    }
}
