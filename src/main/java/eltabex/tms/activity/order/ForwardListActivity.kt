/*
 * Lists the forwarding records of one order. The order id and an optional send_id come from the
 * intent. Every onResume asks ForwardListPresenter for the records again. The presenter's
 * forwardList callback then refills the shared list that the adapter was built on.
 */
package eltabex.tms.activity.order

import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.adapter.ForwardListAdapter
import eltabex.tms.bean.ForwardBean
import eltabex.tms.modeview.ForwardListView
import eltabex.tms.presenter.ForwardListPresenter
import eltabex.tms.result.ForwordListResult
import kotlinx.android.synthetic.main.activity_forward_list.*

class ForwardListActivity : BaseActivity<ForwardListPresenter>(), ForwardListView {

    var orderID = ""
    var send_id = ""

    // The same instance is handed to the adapter, so it must be changed in place, never
    // reassigned.
    var list = mutableListOf<ForwardBean>()
    var adapter: ForwardListAdapter? = null

    override fun initLayout(): Int = R.layout.activity_forward_list

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = ForwardListPresenter()
    }

    override fun getIntentData() {
        super.getIntentData()
        orderID = intent.getStringExtra("order_id")
        // When the extra is missing, send_id keeps its initial value and is passed on as is.
        if (intent.getStringExtra("send_id") != null) {
            send_id = intent.getStringExtra("send_id")
        }
    }

    override fun addListeners() {
        super.addListeners()

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so the list is refreshed after leaving and coming
        // back.
        mPresenter.forwardList(orderID, send_id)
    }

    override fun initViews() {
        super.initViews()
        adapter = ForwardListAdapter(R.layout.item_forward, list)
        rv_data.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this, R.drawable.divider_inset)
        // The !! throws if the divider drawable cannot be loaded.
        divider.setDrawable(drawable!!)
        rv_data.addItemDecoration(divider)
        rv_data.adapter = adapter
    }

    override fun forwardList(m: ForwordListResult) {
        // Clearing first replaces old rows instead of adding duplicates when onResume reloads.
        list.clear()
        list.addAll(m.forwardlist)
        adapter?.notifyDataSetChanged()
    }

}
