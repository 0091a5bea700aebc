package eltabex.tms.activity.order

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.activity.ship.CarListDetailActivity
import eltabex.tms.adapter.OrderSendAdapter
import eltabex.tms.adapter.SendListAdapter
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.OrderBean
import eltabex.tms.bean.OrderSendBean
import eltabex.tms.dialog.CommonNoticeDialog
import eltabex.tms.dialog.ConfirmNoticeDialog
import eltabex.tms.dialog.ForwardOrderDialog
import eltabex.tms.dialog.MailExportDialog
import eltabex.tms.dialog.OrderOptionPopWindow
import eltabex.tms.dialog.ShareOrderDialog
import eltabex.tms.modeview.OrderInfoView
import eltabex.tms.param.OrderInfoParam
import eltabex.tms.presenter.OrderInfoPresenter
import eltabex.tms.util.TimeUtil
import eltabex.tms.util.ToastUtil

import kotlinx.android.synthetic.main.activity_order_detail.*

/**
 * 订单详情. The helpers of this package (OrderDetailClickListener, MailExport and ShareOrder
 * listeners) read and set the public fields below.
 */
class OrderDetailActivity : BaseActivity<OrderInfoPresenter>(), OrderInfoView {

    var orderId: String = ""
    var send_id: String = ""
    // Set only for an order marked as forwarded; the popup then offers forward and delete.
    var forward_id: String = ""
    var hasSend: Int? = null
    var bean: OrderBean? = null

    var popWindow: OrderOptionPopWindow? = null
    var mDialog: ForwardOrderDialog? = null
    var delDialog: ConfirmNoticeDialog? = null
    var sDialog: ShareOrderDialog? = null
    var mailDialog: MailExportDialog? = null

    // Dispatches to partners, each with its cars, and the dispatches this user received.
    var sendList: MutableList<OrderSendBean> = mutableListOf()
    var sendAdapter: OrderSendAdapter? = null
    var mySendList: MutableList<OrderSendBean> = mutableListOf()
    var mySendAdapter: SendListAdapter? = null

    override fun initLayout(): Int = R.layout.activity_order_detail

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = OrderInfoPresenter()
    }

    override fun getIntentData() {
        super.getIntentData()
        // Push "0" passes only order_id and push "7" only send_id; the other id is taken from
        // the loaded order.
        orderId = intent.getStringExtra("order_id") ?: ""
        send_id = intent.getStringExtra("send_id") ?: ""
        hasSend = intent.getSerializableExtra("hasSend") as Int?
    }

    override fun initViews() {
        super.initViews()
        sendAdapter = OrderSendAdapter(R.layout.item_order_send, sendList)
        // Both lists lay out at full height inside the ScrollView, which scrolls the page.
        rv_send.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean = false
        }
        rv_send.adapter = sendAdapter
        mySendAdapter = SendListAdapter(R.layout.item_send_list, mySendList)
        rv_my_send.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean = false
        }
        rv_my_send.adapter = mySendAdapter
    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        val moreListener = OrderDetailClickListener(this)
        // Every popup action works on the loaded order, so the menu waits for it.
        iv_more.setOnClickListener { if (bean != null) moreListener.onClick(it) }
        tv_share.setOnClickListener(ShareOrderClickListener(this))
        tv_export.setOnClickListener(MailExportClickListener(this))
        tv_load_note.setOnClickListener { showNote(bean?.load_note) }
        tv_unload_note.setOnClickListener { showNote(bean?.unload_note) }
        tv_order_send.setOnClickListener {
            startActivity(Intent(mContext, OrderSendActivity::class.java).putExtra("order_id", orderId).putExtra("send_id", send_id))
        }
        tv_appoint_car.setOnClickListener {
            startActivity(Intent(mContext, AppointCarActivity::class.java).putExtra("order_id", orderId).putExtra("send_id", send_id))
        }
        tv_forward_list.setOnClickListener {
            startActivity(Intent(mContext, ForwardListActivity::class.java).putExtra("order_id", orderId).putExtra("send_id", send_id))
        }
        tv_car_location.setOnClickListener {
            startActivity(Intent(mContext, FullMapViewActivity::class.java).putExtra("orderBean", bean))
        }
        // A tap on a dispatch opens or closes its car list.
        sendAdapter?.setOnItemClickListener { _, _, position ->
            sendList[position].expand = !sendList[position].expand
            sendAdapter?.notifyItemChanged(position)
        }
        mySendAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_my_send) {
                startActivity(Intent(mContext, CarListDetailActivity::class.java)
                        .putExtra("send_id", mySendList[position].send_id.toString())
                        .putExtra("order_id", orderId))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every return, so edits, dispatches and cancels made on other screens show.
        mPresenter.orderDetail(OrderInfoParam(userInfo.user_id, orderId, send_id))
    }

    /**
     * Shows a whole load or unload note; the dialog's only button just closes it.
     */
    fun showNote(note: String?) {
        val dialog = CommonNoticeDialog(mContext)
        dialog.setMsg(note ?: "")
        dialog.setListener(ReadNoteCallback())
        dialog.show()
    }

    override fun orderDetail(result: OrderBean) {
        bean = result
        if (orderId.isEmpty()) orderId = result.order_id.toString()
        if (send_id.isEmpty() && result.send_id != null) send_id = result.send_id.toString()
        if (result.isForward == 1) forward_id = result.forward_id.toString()
        // The content stays hidden until the first result, so the share and export buttons
        // always have an order to work on.
        scrollView.visibility = View.VISIBLE
        // A user without a nickname is shown by phone number.
        val sender = result.sendUserInfo
        tv_send_user.text = "发单人：" + (if (sender?.name.isNullOrEmpty()) sender?.phone ?: "" else sender?.name)
        if (result.addtime != null) tv_time.text = TimeUtil.getTime(result.addtime!!, "HH:mm yyyy/MM/dd")
        tv_order_num.text = "订单号：" + (result.order_num ?: "")
        val load = result.loadUserAddress
        tv_load_address.text = "${load?.company_name}\n${load?.province_name}${load?.city_name}${load?.area_name}${load?.address}"
        tv_load_note.text = "装货备注：" + (result.load_note ?: "")
        val unload = result.unloadUserAddress
        tv_unload_address.text = "${unload?.company_name}\n${unload?.province_name}${unload?.city_name}${unload?.area_name}${unload?.address}"
        tv_unload_note.text = "卸货备注：" + (result.unload_note ?: "")
        tv_product.text = "产品：" + (result.productInfo?.name ?: "") + "  规格标准：" + (result.productInfo?.standard ?: "")
        tv_car_count.text = "计划车次：" + result.car_count + "    已派车次：" + result.all_count
        tv_price.text = "运费：" + result.price + " " + (result.price_unit ?: "")

        sendList.clear()
        if (result.orderSendList != null) sendList.addAll(result.orderSendList!!)
        // The order's own sender sees its dispatches as the cargo owner.
        sendAdapter?.isOwnerOrder = userInfo.user_id == result.sendUserInfo?.user_id
        sendAdapter?.notifyDataSetChanged()
        ll_send.visibility = if (sendList.isEmpty()) View.GONE else View.VISIBLE

        mySendList.clear()
        if (result.sendList != null) mySendList.addAll(result.sendList!!)
        mySendAdapter?.notifyDataSetChanged()
        ll_my_send.visibility = if (mySendList.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun forwardDetail(result: OrderBean) {
    }

    override fun delOrder() {
        ToastUtil.show("删除成功")
        // what 2 makes the order lists reload before this screen closes.
        MyApplication.sendEmptyMessage(2)
        finish()
    }

    override fun cancelOrder() {
    }

    override fun exportMail() {
        // The confirm listener leaves the dialog open, so it is closed once the export is sent.
        mailDialog?.dismiss()
        ToastUtil.show("导出成功")
    }

    override fun forwardOrder() {
    }
}
