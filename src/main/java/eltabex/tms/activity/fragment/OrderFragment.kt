/*
 * Shows two switchable, paged lists in one fragment: orders and waybills. Each list has its own
 * adapter, backing list, page counter and pull-to-refresh layout, and taps on its rows open
 * detail, map, search or create screens. Requests go through OrderListPresenter, and its replies
 * come back through the OrderListView callbacks below. Each callback binds its adapter on first
 * use, ends the refresh or load-more, and then replaces the backing list (page 1) or extends it.
 * isOrder records which list is visible; the toggle button flips it, checkDataList flips it on
 * first entry when waybills exist, and it goes back to orders when the waybill list becomes empty.
 */
package eltabex.tms.activity.fragment

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import eltabex.tms.R
import eltabex.tms.activity.MapViewActivity
import eltabex.tms.activity.SearchActivity
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.activity.base.BaseFragment
import eltabex.tms.activity.order.ForwardOrderDetailActivity
import eltabex.tms.activity.order.NewOrderActivity
import eltabex.tms.activity.order.OrderDetailActivity
import eltabex.tms.activity.ship.CarListDetailActivity
import eltabex.tms.activity.ship.ShipOrderDetailActivity
import eltabex.tms.adapter.OrderListAdapter
import eltabex.tms.adapter.ShipOrderListAdapter
import eltabex.tms.bean.OrderBean
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.dialog.ConfirmNoticeDialog
import eltabex.tms.dialog.MailExportDialog
import eltabex.tms.modeview.OrderListView
import eltabex.tms.param.DelOrderParam
import eltabex.tms.presenter.OrderListPresenter
import eltabex.tms.refreshView.PtrDefaultHandler
import eltabex.tms.refreshView.PtrFrameLayout
import eltabex.tms.refreshView.PtrHandler
import eltabex.tms.result.OrderListResult
import eltabex.tms.util.ToastUtil

import com.baidu.mobstat.StatService

import kotlinx.android.synthetic.main.empty_view_no_order.view.*
import kotlinx.android.synthetic.main.fragment_order.view.*

class OrderFragment : BaseFragment<OrderListPresenter>(), OrderListView {

    // Adapter for the order list, created in initViews over list. The ?. listener calls in
    // addListeners register nothing if it is still null at that point.
    var adapter: OrderListAdapter? = null
    // One confirm dialog shared by both lists' delete buttons, built on first use. Its listener is
    // replaced on every tap, so a confirmation always deletes the row tapped last.
    var delDialog: ConfirmNoticeDialog? = null
    // Confirm dialog for re-accepting a waybill, built on first use like delDialog.
    var receiveDialog: ConfirmNoticeDialog? = null
    var mDialog: MailExportDialog? = null
    var headView: View? = null
    var headView1: View? = null
    // The havemorder flag from the last order-list reply; 1 means the server has more pages.
    var haveMore = 0
    // Backing list handed to OrderListAdapter in initViews. orderList mutates it in place and then
    // notifies the adapter, so it must stay the same instance.
    var list: MutableList<OrderBean> = mutableListOf<OrderBean>()

    var adapter1: ShipOrderListAdapter? = null
    // Backing list for ShipOrderListAdapter, kept in place the same way as list.
    var shiplist: MutableList<OrderBean> = mutableListOf<OrderBean>()

    // The havemorder flag from the last waybill-list reply.
    var haveMore1 = 0

    // True while the order list (refreshView) is shown, false while the waybill list
    // (refreshView1) is shown. Search type, the analytics page names and the toggle button's look
    // follow it.
    var isOrder = true

    // Icon for the toggle button. It is reloaded and given bounds on every switch, because
    // setCompoundDrawables draws nothing for a drawable without bounds.
    var ivOrder: Drawable? = null

    // Cleared only when checkDataList actually switches to waybills. Empty replies leave it set,
    // so a later non-empty waybill reply can still auto-switch.
    var isFirstEnter = true

    // The list that the last delete was confirmed in: true for the order list.
    var delInOrderList = true

    // Inflates from the fragment's own layoutInflater rather than the passed inflater, without
    // attaching to the container.
    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View = layoutInflater
        .inflate(R.layout.fragment_order, container, false)

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = OrderListPresenter()
    }

    override fun addListeners() {
        super.addListeners()
        // Search opens with type 0 for orders and 1 for waybills, matching the list on screen.
        view!!.tv_content.setOnClickListener {
            if (isOrder) {
                startActivity(Intent(mContext, SearchActivity::class.java).putExtra("type", 0))
            } else {
                startActivity(Intent(mContext, SearchActivity::class.java).putExtra("type", 1))
            }
        }
        // Load-more first advances the page, then requests it with true as the third argument.
        // Pull-to-refresh also passes true, while initial loads pass false.
        adapter?.setOnLoadMoreListener {
            page1++
            mPresenter.orderList(page1, "", true)
        }

        adapter1?.setOnLoadMoreListener {
            page2++
            mPresenter.shipOrderList(page2, "", true)
        }

        adapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_right -> {
                    // Forwarded orders (isForward == 1) always open the forward detail. Others
                    // open the car list only while state is not 3; at state 3 the tap does
                    // nothing.
                    if ((adapter.data[position] as OrderBean).isForward == 1) {
                        startActivity(
                            Intent(mContext, ForwardOrderDetailActivity::class.java)
                                .putExtra("order_id", (adapter.data[position] as OrderBean).order_id.toString())
                                .putExtra("forward_id", (adapter.data[position] as OrderBean).forward_id.toString())
                        )
                    } else {
                        if ((adapter.data[position] as OrderBean).state != 3) {
                            startActivity(
                                Intent(mContext, CarListDetailActivity::class.java)
                                    .putExtra("send_id", (adapter.data[position] as OrderBean).send_id.toString())
                                    .putExtra("order_id", (adapter.data[position] as OrderBean).order_id.toString())
                            )
                        }
                    }
                }
                R.id.rl_content -> {
                    // The row opens a detail screen only for state below 3. It then picks the
                    // forward or the ordinary detail by isForward.
                    if ((adapter.data[position] as OrderBean).state < 3) {
                        if ((adapter.data[position] as OrderBean).isForward == 1) {
                            startActivity(
                                Intent(mContext, ForwardOrderDetailActivity::class.java)
                                    .putExtra("order_id", (adapter.data[position] as OrderBean).order_id.toString())
                                    .putExtra("forward_id", (adapter.data[position] as OrderBean).forward_id.toString())
                            )
                        } else {
                            startActivity(
                                Intent(mContext, OrderDetailActivity::class.java)
                                    .putExtra("order_id", (adapter.data[position] as OrderBean).order_id.toString())
                                    .putExtra("send_id", (adapter.data[position] as OrderBean).send_id.toString())
                                    .putExtra("hasSend", (adapter.data[position] as OrderBean).hasSend)
                            )
                        }
                    }
                }
                R.id.rl_del -> {
                    if (delDialog == null) {
                        delDialog = ConfirmNoticeDialog(mContext)
                        delDialog!!.setDarkColor()
                        delDialog!!.setMsg("确定删除该订单？")
                    }
                    // The listener is set again on each tap so onConfirm captures this row's
                    // adapter and position, not those of an earlier tap on either list.
                    delDialog!!.setListener(object : DialogOptionCallback {
                        override fun onCancel() {}

                        override fun onConfirm() {
                            // Records which list to shorten when the presenter reports success in
                            // delOrder.
                            delInOrderList = true
                            mPresenter.delOrder(
                                DelOrderParam(
                                    (mContext as BaseActivity<*>).userInfo.user_id,
                                    (adapter.data[position] as OrderBean).order_id.toString(),
                                    (adapter.data[position] as OrderBean).send_id.toString(),
                                    (adapter.data[position] as OrderBean).forward_id.toString()
                                ), position
                            )
                        }


                    })
                    delDialog!!.show()

                }
                R.id.rl_no_disturb -> {
                    // Sends the opposite of the row's current no_disturb: 1 becomes 0, and any
                    // other value becomes 1. The position comes back in noDisturbOrder to update
                    // the row.
                    mPresenter.noDisturbOrder(
                        (adapter.data[position] as OrderBean).send_id.toString(),
                        (adapter.data[position] as OrderBean).order_id.toString(),
                        if ((adapter.data[position] as OrderBean).no_disturb == 1) {
                            0
                        } else {
                            1
                        }, position
                    )
                }
            }
        }

        adapter1?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_right -> {
                    // Opens the map with type 3, using the load address as lat/lon and the unload
                    // address as lat1/lon1. A missing address gives null extras. Nothing opens at
                    // state 3.
                    if ((adapter.data[position] as OrderBean).state != 3) {
                        startActivity(
                            Intent(mContext, MapViewActivity::class.java)
                                .putExtra("type", 3)
                                .putExtra("lat", (adapter.data[position] as OrderBean).loadUserAddress?.latitude)
                                .putExtra("lon", (adapter.data[position] as OrderBean).loadUserAddress?.longtitude)
                                .putExtra("lat1", (adapter.data[position] as OrderBean).unloadUserAddress?.latitude)
                                .putExtra("lon1", (adapter.data[position] as OrderBean).unloadUserAddress?.longtitude)
                        )


                    }
                }
                R.id.rl_content -> {
                    // As in the order list, only waybills with state below 3 open their detail.
                    if ((adapter.data[position] as OrderBean).state < 3) {
                        startActivity(
                            Intent(mContext, ShipOrderDetailActivity::class.java)
                                .putExtra("order_id", (adapter.data[position] as OrderBean).order_id.toString())
                                .putExtra("send_id", (adapter.data[position] as OrderBean).send_id.toString())
                        )
                    }
                }
                R.id.rl_del -> {
                    if (delDialog == null) {
                        delDialog = ConfirmNoticeDialog(mContext)
                        delDialog!!.setDarkColor()
                        delDialog!!.setMsg("确定删除该订单？")
                    }
                    delDialog!!.setListener(object : DialogOptionCallback {
                        override fun onCancel() {}

                        override fun onConfirm() {
                            // Marks the waybill list as the one to shorten in delOrder.
                            delInOrderList = false
                            mPresenter.delOrder(
                                DelOrderParam(
                                    (mContext as BaseActivity<*>).userInfo.user_id,
                                    (adapter.data[position] as OrderBean).order_id.toString(),
                                    (adapter.data[position] as OrderBean).send_id.toString(),
                                    (adapter.data[position] as OrderBean).forward_id.toString()
                                ), position
                            )
                        }


                    })
                    delDialog!!.show()

                }
                R.id.rl_res_del -> {
                    // The dialog is put into its re-accept mode once, when first built.
                    if (receiveDialog == null) {
                        receiveDialog = ConfirmNoticeDialog(mContext)
                        receiveDialog!!.setDarkColor()
                        receiveDialog!!.isReceiveAgain(true)
                    }
                    receiveDialog!!.setListener(object : DialogOptionCallback {
                        override fun onCancel() {}

                        override fun onConfirm() {
                            // Only send_id identifies the waybill. receiveAgain later reloads the
                            // whole waybill list from page 1.
                            mPresenter.receiveAgain((adapter.data[position] as OrderBean).send_id.toString())
                        }


                    })
                    receiveDialog!!.show()
                }
            }
        }


        // Toggles between the two lists. Each branch ends the analytics page of the list being
        // left and starts the other, so onPause/onResume pairs stay balanced.
        view!!.tv_ship_order.setOnClickListener {
            if (isOrder) {
                StatService.onPageEnd(mContext, "订单列表界面")
                StatService.onPageStart(mContext, "运单列表界面")
                isOrder = false
                ivOrder = resources.getDrawable(R.mipmap.iv_order)
                ivOrder?.setBounds(0, 0, ivOrder!!.getMinimumWidth(), ivOrder!!.getMinimumHeight())
                view!!.tv_ship_order.setCompoundDrawables(null, ivOrder, null, null);
                // The button's icon and text name the list that a tap would switch to, not the one
                // shown.
                view!!.tv_ship_order.text = "订单"
                view!!.tv_add_order.visibility = View.GONE
                view!!.refreshView.visibility = View.GONE
                view!!.refreshView1.visibility = View.VISIBLE
                // The waybill list is fetched on switching only if it has no data yet. Otherwise
                // the rows already loaded are kept.
                if (adapter1?.data == null || adapter1?.data!!.isEmpty()) {
                    mPresenter.shipOrderList(page2, "", false)
                }
            } else {
                StatService.onPageEnd(mContext, "运单列表界面")
                StatService.onPageStart(mContext, "订单列表界面")
                isOrder = true
                ivOrder = resources.getDrawable(R.mipmap.iv_ship_order)
                ivOrder?.setBounds(0, 0, ivOrder!!.getMinimumWidth(), ivOrder!!.getMinimumHeight())
                view!!.tv_ship_order.setCompoundDrawables(null, ivOrder, null, null);
                view!!.tv_ship_order.text = "运单"
                view!!.tv_add_order.visibility = View.VISIBLE
                view!!.refreshView.visibility = View.VISIBLE
                view!!.refreshView1.visibility = View.GONE
            }
        }

        view!!.tv_add_order.setOnClickListener { startActivity(Intent(mContext, NewOrderActivity::class.java)) }

        view!!.refreshView.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Pull-down is allowed only when rv_data is scrolled to its top. The content
                // passed in by the layout is not used for this check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, view!!.rv_data, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Resets to page 1 so that orderList clears the list. Load-more is turned off
                // during the refresh and turned on again only by the reply's havemorder flag.
                page1 = 1
                adapter?.setEnableLoadMore(false)
                mPresenter.orderList(page1, "", true)
            }
        })

        view!!.refreshView1.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, view!!.rv_data1, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Same refresh sequence for the waybill list, using page2 and adapter1.
                page2 = 1
                adapter1?.setEnableLoadMore(false)
                mPresenter.shipOrderList(page2, "", true)
            }
        })
    }

    override fun initViews(v: View?) {
        super.initViews(v)
        // Both headers are inflated without a parent and added as adapter headers, so each stays
        // above its list's rows.
        headView = View.inflate(mContext, R.layout.header_view_order_list, null)
        headView1 = View.inflate(mContext, R.layout.header_view_ship_list, null)
        adapter = OrderListAdapter(R.layout.item_order_swip, list)
        adapter?.addHeaderView(headView)

        adapter1 = ShipOrderListAdapter(R.layout.item_order_swip_ship, shiplist)
        adapter1?.addHeaderView(headView1)

        // Load-more starts off and is turned on by the first reply that reports havemorder == 1.
        adapter?.setEnableLoadMore(false)
        adapter1?.setEnableLoadMore(false)

        // Starts load-more while the last three items are still to come, as the adapter's pre-load
        // setting.
        adapter?.setPreLoadNumber(3)
        adapter1?.setPreLoadNumber(3)


        view!!.rv_data.layoutManager = LinearLayoutManager(mContext)


        // Each RecyclerView gets its own decoration object built from the same transparent divider
        // drawable.
        val itemDecorationOrganization = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        val drawableOrganization = ContextCompat.getDrawable(mContext, R.drawable.divider_transparent_10)
        itemDecorationOrganization.setDrawable(drawableOrganization!!)
        view!!.rv_data.addItemDecoration(itemDecorationOrganization)

        view!!.rv_data1.layoutManager = LinearLayoutManager(mContext)

        val itemDecorationOrganization1 = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        val drawableOrganization1 = ContextCompat.getDrawable(mContext, R.drawable.divider_transparent_10)
        itemDecorationOrganization1.setDrawable(drawableOrganization1!!)
        view!!.rv_data1.addItemDecoration(itemDecorationOrganization1)
    }

    override fun onResume() {
        super.onResume()
        // Starts the analytics page of whichever list is visible. onPause ends the same one.
        if (isOrder) {
            StatService.onPageStart(mContext, "订单列表界面")
        } else {
            StatService.onPageStart(mContext, "运单列表界面")

        }
    }

    override fun onPause() {
        super.onPause()
        if (isOrder) {
            StatService.onPageEnd(mContext, "订单列表界面")
        } else {
            StatService.onPageEnd(mContext, "运单列表界面")

        }
    }

    // Page numbers for the order list (page1) and waybill list (page2). They start at 1, and page
    // 1 means the reply replaces the list rather than extending it.
    var page1 = 1
    var page2 = 1

    // Loads page 1 of both lists. The waybill reply may then switch the view through
    // checkDataList.
    override fun requestOnViewCreated() {
        super.requestOnViewCreated()
        page1 = 1
        page2 = 1
        mPresenter.orderList(page1, "", false)

        mPresenter.shipOrderList(page2, "", false)
    }

    // Reloads both lists from page 1, the same way as the first load.
    fun updateOrder() {
        page1 = 1
        page2 = 1
        mPresenter.orderList(page1, "", false)

        mPresenter.shipOrderList(page2, "", false)
    }

    // Reloads only the waybill list from page 1.
    fun updateShipOrder() {
        page2 = 1
        mPresenter.shipOrderList(page2, "", false)
    }


    override fun orderList(m: OrderListResult) {
        // The adapter is bound to rv_data on the first reply rather than in initViews. The empty
        // view with its new-order button is therefore only set up once data has arrived.
        if (view!!.rv_data.adapter == null) {
            adapter?.bindToRecyclerView(view!!.rv_data)
            adapter?.setEmptyView(R.layout.empty_view_no_order)
            val emptyView = adapter?.emptyView
            val tvNew = emptyView?.tv_new_order
            tvNew?.setOnClickListener {
                startActivity(Intent(mContext, NewOrderActivity::class.java))
            }
        }

        // Ends whichever progress started this request: pull-to-refresh, load-more, or neither on
        // a plain load.
        if (view!!.refreshView!!.isRefreshing) {
            view!!.refreshView!!.refreshComplete()
        }

        if (adapter!!.isLoading) {
            adapter!!.loadMoreComplete()
        }

        // A page-1 reply replaces the rows, and later pages append. For example, with page1 = 2
        // and 10 rows shown, a reply of 10 gives 20 rows.
        if (page1 == 1) {
            list.clear()
        }

        this@OrderFragment.haveMore = m.havemorder
        // Load-more stays enabled only while the server reports havemorder == 1.
        adapter?.setEnableLoadMore(m.havemorder == 1)
        list.addAll(m.orderList)
        adapter?.notifyDataSetChanged()
    }

    override fun shipOrderList(m: OrderListResult) {
        // Binds adapter1 on the first waybill reply and sets its own empty view, which has no
        // button.
        if (view!!.rv_data1.adapter == null) {
            adapter1?.bindToRecyclerView(view!!.rv_data1)
            adapter1?.setEmptyView(R.layout.empty_view_no_ship)
        }

        if (view!!.refreshView1!!.isRefreshing) {
            view!!.refreshView1!!.refreshComplete()
        }

        if (adapter1!!.isLoading) {
            adapter1!!.loadMoreComplete()
        }

        // Same rule as the order list: page 1 replaces and later pages append.
        if (page2 == 1) {
            shiplist.clear()
        }

        this@OrderFragment.haveMore1 = m.havemorder
        adapter1?.setEnableLoadMore(m.havemorder == 1)
        shiplist.addAll(m.orderList)
        adapter1?.notifyDataSetChanged()
        // Runs before the empty check below. On first entry, a non-empty reply moves the view to
        // waybills.
        checkDataList()
        // With no waybills, the toggle button is hidden. If the waybill list was on screen, the
        // view is reset to the order list exactly as a toggle would.
        if (adapter1?.data == null || adapter1?.data!!.size == 0) {
            view!!.tv_ship_order.visibility = View.GONE
            if (view!!.refreshView1.visibility == View.VISIBLE) {
                view!!.refreshView.visibility = View.VISIBLE
                view!!.refreshView1.visibility = View.GONE
                isOrder = true
                ivOrder = resources.getDrawable(R.mipmap.iv_ship_order)
                ivOrder?.setBounds(0, 0, ivOrder!!.getMinimumWidth(), ivOrder!!.getMinimumHeight())
                view!!.tv_ship_order.setCompoundDrawables(null, ivOrder, null, null);
                view!!.tv_ship_order.text = "运单"
                view!!.tv_add_order.visibility = View.VISIBLE
            }

        } else {
            view!!.tv_ship_order.visibility = View.VISIBLE
        }


    }

    // On first entry, switch to the waybill list once it has entries
    fun checkDataList() {
        // Switches at most once: isFirstEnter is cleared only here, together with the switch. The
        // steps match the toggle button's order-to-waybill branch.
        if (isFirstEnter && shiplist != null && shiplist.size > 0) {
            isOrder = false
            isFirstEnter = false
            StatService.onPageEnd(mContext, "订单列表界面")
            StatService.onPageStart(mContext, "运单列表界面")
            ivOrder = resources.getDrawable(R.mipmap.iv_order)
            ivOrder?.setBounds(0, 0, ivOrder!!.getMinimumWidth(), ivOrder!!.getMinimumHeight())
            view!!.tv_ship_order.setCompoundDrawables(null, ivOrder, null, null);
            view!!.tv_ship_order.text = "订单"
            view!!.tv_add_order.visibility = View.GONE
            view!!.refreshView.visibility = View.GONE
            view!!.refreshView1.visibility = View.VISIBLE
        }
    }

    override fun exportMail() {
        // Closes the export dialog, if one is held, then reports success.
        mDialog?.dismiss()
        ToastUtil.show("导出成功")
    }

    override fun receiveAgain() {
        ToastUtil.show("接单成功")
        // Reloads waybills from page 1 so the re-accepted entry shows its new state.
        page2 = 1
        mPresenter.shipOrderList(page2, "", true)
    }

    override fun noDisturbOrder(type: Int, position: Int) {
        when (type) {
            0 -> ToastUtil.show("已关闭免打扰")
            1 -> ToastUtil.show("已开启免打扰")
        }
        // Writes the value that was sent into the row, so the next tap sends its opposite.
        list[position].no_disturb = type
        adapter?.notifyDataSetChanged()
    }

    // The list shortened is the one the delete was confirmed in, even if the other list is shown
    // by the time the reply comes back. Position is the index in that adapter's data, as passed
    // to delOrder.
    override fun delOrder(position: Int) {
        if (delInOrderList) {
            adapter?.data?.removeAt(position)
            adapter?.notifyDataSetChanged()
        } else {
            adapter1?.data?.removeAt(position)
            adapter1?.notifyDataSetChanged()
            // Deleting the last waybill hides the toggle button and falls back to the order list,
            // as shipOrderList does for an empty reply.
            if (adapter1?.data!!.size == 0) {
                view!!.tv_ship_order.visibility = View.GONE
                if (view!!.refreshView1.visibility == View.VISIBLE) {
                    view!!.refreshView.visibility = View.VISIBLE
                    view!!.refreshView1.visibility = View.GONE
                    isOrder = true
                    ivOrder = resources.getDrawable(R.mipmap.iv_ship_order)
                    ivOrder?.setBounds(0, 0, ivOrder!!.getMinimumWidth(), ivOrder!!.getMinimumHeight())
                    view!!.tv_ship_order.setCompoundDrawables(null, ivOrder, null, null);
                    view!!.tv_ship_order.text = "运单"
                    view!!.tv_add_order.visibility = View.VISIBLE
                }

            }
        }
    }

    override fun endLoadMore() {
        // Both adapters end their load-more, since this callback does not say which list's request
        // ended.
        adapter?.loadMoreComplete()
        adapter1?.loadMoreComplete()
    }
}
