/*
 * Lets the user pick one of their cars and appoint it to an order dispatch. The order and send ids
 * come from the intent, and on every resume the presenter reloads the car list into the shared
 * `list` that the adapter renders. Tapping a row toggles its selection, but only cars with state 1
 * and fewer than two tasks can be newly selected. The add button hands the adapter's selected
 * value to the presenter. The appointCar callback may broadcast a message before it toasts and
 * closes the screen.
 */
package eltabex.tms.activity.order

import android.content.Intent
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import eltabex.tms.R
import eltabex.tms.activity.SearchActivity
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.adapter.AppointCarAdapter
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.CarBean
import eltabex.tms.modeview.AppointCarView
import eltabex.tms.presenter.AppointCarPresenter
import eltabex.tms.result.CarListResult
import eltabex.tms.util.ToastUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.activity_appoint_car.*

/**
 * 指派车辆界面
 *
 */

class AppointCarActivity() : BaseActivity<AppointCarPresenter>(), AppointCarView {
    // Both stay empty when the intent lacks the extra and are passed to appointCar as they are.
    var orderId:String = ""
    var sendId:String = ""
    var adapter: AppointCarAdapter? = null
    // The adapter holds this same instance, so carList refills it in place instead of replacing
    // it.
    var list: MutableList<CarBean> = mutableListOf<CarBean>()

    override fun initPresenter() {
        super.initPresenter()

        mPresenter = AppointCarPresenter()
    }

    override fun getIntentData() {
        super.getIntentData()

        if (intent.getStringExtra("order_id") != null) {
            orderId = intent.getStringExtra("order_id")
        }

        if (intent.getStringExtra("send_id")!= null) {
            sendId = intent.getStringExtra("send_id")

        }
    }

    override fun addListeners() {
        super.addListeners()

        toolbar.setNavigationOnClickListener { onBackPressed() }

        rl_search.setOnClickListener {
            startActivity(
                Intent(mContext, SearchActivity::class.java)
                    .putExtra("type", 3)
            )
        }

        tv_add.setOnClickListener {
            // The non-null assertion relies on initViews having built the adapter before any
            // click.
            val carid = adapter!!.getSelectBean()

            if (!TextUtils.isEmpty(carid)) {
                mPresenter.appointCar(orderId, sendId, carid)
            } else{
                ToastUtil.show("请选择要指派的车辆")
            }
        }

        //点击事件
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            // The listener is attached only if the adapter already exists when addListeners runs,
            // so initViews must run first.
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                // A selected car is always deselected. An unselected one is selected only when
                // state == 1 and taskCount < 2; for example, taskCount 2 leaves the tap ignored.
                if (this@AppointCarActivity.adapter?.getItem(position)!!.isSelect) {
                    this@AppointCarActivity.adapter?.getItem(position)!!.isSelect = false

                } else{

                    if (this@AppointCarActivity.adapter?.getItem(position)!!.state == 1 && this@AppointCarActivity.adapter?.getItem(position)!!.taskCount < 2) {
                        this@AppointCarActivity.adapter?.getItem(position)!!.isSelect = true
                    }
                }

                this@AppointCarActivity.adapter?.notifyDataSetChanged()

            }
        })
    }

    override fun initViews() {
        super.initViews()

        adapter = AppointCarAdapter(R.layout.item_choose_car_list, list)

        rv_data.layoutManager = LinearLayoutManager(mContext)
        rv_data.adapter = adapter
    }

    override fun onResume() {
        super.onResume()

        // Reloads on every resume, including the return from SearchActivity, and the result
        // arrives through carList.
        mPresenter.myCar(false)
    }

    override fun carList(result: CarListResult) {

        // Clearing and then adding keeps the adapter's list reference valid, so
        // notifyDataSetChanged shows the new rows.
        list.clear()
        list.addAll(result.carlist)

        adapter?.notifyDataSetChanged()
    }

    override fun appointCar() {
        // When the selected value contains the current user's car_id, a message with what = 2 goes
        // out through MyApplication before the toast and finish.
        if (adapter!!.getSelectBean().contains(userInfo.car_id)) {
            val message = Message()
            message.what = 2
            MyApplication.sendMessage(message)
        }

        ToastUtil.show("指派成功")
        finish()
    }

    override fun initLayout(): Int = R.layout.activity_appoint_car
}
