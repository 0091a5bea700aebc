package eltabex.tms.activity.order

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.activity.mine.AddDriverActivity
import eltabex.tms.adapter.SortPartnerAdapter
import eltabex.tms.bean.MPartnerBean
import eltabex.tms.bean.PartnerBean
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.dialog.ForwardDialog
import eltabex.tms.modeview.PartnerView
import eltabex.tms.presenter.PartnerPresenter
import eltabex.tms.result.ContactResult
import eltabex.tms.util.ToastUtil

import kotlinx.android.synthetic.main.activity_choose_partner.*

/**
 * Picks a partner. type 0/1: whose load/unload address, 2: whose product (both go on to the
 * address or product list, which returns to NewOrderActivity); 3: the partner of a dispatch row
 * (result to OrderSendActivity); 4: a driver (back to AddDriverActivity); 5: the partner an
 * order is forwarded to.
 */
class ChoosePartnerActivity : BaseActivity<PartnerPresenter>(), PartnerView {

    var type = 0
    // type 3: the dispatch row the partner is for
    var index = 0
    // type 5: the data chosen in ForwardOrderDialog and the order being forwarded
    var forwardtype = ""
    var ftypeStr = ""
    var orderId = ""
    var sendId = ""
    var forwardId = ""

    var list: MutableList<MPartnerBean> = mutableListOf()
    var adapter: SortPartnerAdapter? = null
    var selected: PartnerBean? = null
    var forwardDialog: ForwardDialog? = null

    override fun initLayout(): Int = R.layout.activity_choose_partner

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = PartnerPresenter()
    }

    override fun getIntentData() {
        super.getIntentData()
        // An absent type gives 0, the load-address flow.
        type = intent.getIntExtra("type", 0)
        index = intent.getIntExtra("index", 0)
        forwardtype = intent.getStringExtra("forwardtype") ?: ""
        ftypeStr = intent.getStringExtra("ftypeStr") ?: ""
        orderId = intent.getStringExtra("order_id") ?: ""
        sendId = intent.getStringExtra("send_id") ?: ""
        forwardId = intent.getStringExtra("forward_id") ?: ""
    }

    override fun initViews() {
        super.initViews()
        adapter = SortPartnerAdapter(R.layout.item_sort_partner, list)
        // The type also tells the rows whether to show the selection mark (types 3 to 5).
        adapter?.type = type
        rv_data.layoutManager = LinearLayoutManager(mContext)
        rv_data.adapter = adapter
        // Types 0 to 2 continue on a tap; the others select first and confirm.
        tv_ok.visibility = if (type >= 3) View.VISIBLE else View.GONE
    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        adapter?.setListener(object : SortPartnerAdapter.OnChildItemClickListener {
            override fun onChildItemClick(p: PartnerBean, sortKey: String, position: Int) {
                when (type) {
                    // The address and product lists relaunch NewOrderActivity and finish this
                    // screen themselves.
                    0, 1 -> startActivity(Intent(mContext, ChooseAddressActivity::class.java)
                            .putExtra("user_id", p.user_id).putExtra("user_name", p.name).putExtra("type", type))
                    2 -> startActivity(Intent(mContext, ChooseProductActivity::class.java)
                            .putExtra("user_id", p.user_id).putExtra("user_name", p.name))
                    else -> {
                        // Single choice: the tapped partner replaces the previous one.
                        selected?.isSelect = false
                        p.isSelect = true
                        selected = p
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        })
        tv_ok.setOnClickListener {
            val p = selected
            // Types 3 to 5 need a selection before confirming.
            if (p == null) {
                ToastUtil.show("请选择伙伴")
                return@setOnClickListener
            }
            when (type) {
                3 -> {
                    // The index goes back so the caller knows which dispatch row the partner is
                    // for.
                    setResult(Activity.RESULT_OK, Intent().putExtra("partner", p).putExtra("index", index))
                    finish()
                }
                4 -> {
                    // Brings the existing AddDriverActivity back to the top, where onNewIntent
                    // reads the partner.
                    startActivity(Intent(mContext, AddDriverActivity::class.java).putExtra("partner", p)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    finish()
                }
                5 -> showForward(p)
            }
        }
    }

    /**
     * Shows the partner and the chosen data; confirming forwards the order with the typed title.
     */
    fun showForward(p: PartnerBean) {
        if (forwardDialog == null) {
            forwardDialog = ForwardDialog(mContext)
        }
        // The dialog is reused; its data and listener are set again each time, so a confirm
        // forwards to this partner.
        forwardDialog?.setData(p.name, p.avater_url, ftypeStr)
        forwardDialog?.setListener(object : DialogOptionCallback {
            override fun onConfirm() {
                // The title is read when the user confirms, not when the dialog opens.
                mPresenter.forwardOrder(orderId, sendId, forwardId, p.user_id!!, forwardtype, forwardDialog?.getTitle())
            }

            override fun onCancel() {
            }
        })
        forwardDialog?.show()
    }

    override fun requestOnCreate() {
        super.requestOnCreate()
        mPresenter.partnerList(false)
    }

    override fun partnerList(result: ContactResult) {
        // The adapter holds this list, so it is refilled in place.
        list.clear()
        // Addresses and products may also be the user's own, listed first.
        if (type <= 2) {
            // Built from the logged-in user's own info, in its own group ahead of the server's
            // groups.
            val me = PartnerBean("我自己", userInfo.phone ?: "", userInfo.avatarUrl ?: "")
            me.user_id = userInfo.user_id
            list.add(MPartnerBean("我", mutableListOf(me)))
        }
        // The server's groups follow in the order they were received.
        list.addAll(result.partnerlist)
        adapter?.notifyDataSetChanged()
    }

    override fun forwardOrder() {
        ToastUtil.show("转发成功")
        // Closes without a result; the forward was already sent.
        finish()
    }
}
