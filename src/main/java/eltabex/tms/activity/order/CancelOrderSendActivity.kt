/*
 * Shows the partners an order was dispatched to and lets the user cancel the dispatch for the ones
 * chosen. The partner list arrives as JSON in the "datas" extra and is parsed in initViews, so
 * getIntentData must fill `data` first. Tapping a row flips its selection only when the item
 * allows it. The OK button opens a confirm dialog; on confirm, the selected send_ids are joined
 * into a comma list and passed to the presenter's cancelOrder, whose success callback toasts and
 * closes the screen.
 */
package eltabex.tms.activity.order

import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.adapter.OrderSendChooseAdapter
import eltabex.tms.bean.OrderBean
import eltabex.tms.bean.OrderSendBean
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.dialog.ConfirmNoticeDialog
import eltabex.tms.modeview.OrderInfoView
import eltabex.tms.presenter.OrderInfoPresenter
import eltabex.tms.param.CancelOrderParam
import eltabex.tms.application.MyApplication
import eltabex.tms.util.GsonTools
import eltabex.tms.util.ToastUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.activity_cancel_order_send.*

/**
 * 取消订单指派
 *
 */

class CancelOrderSendActivity : BaseActivity<OrderInfoPresenter>(), OrderInfoView {
    var adapter: OrderSendChooseAdapter? = null
    // Both are filled from the intent in getIntentData; `data` holds JSON text, not beans.
    var order_id = ""
    var data = ""
    // The initial empty list is overwritten in initViews before the adapter is built.
    var list:List<OrderSendBean>? = mutableListOf<OrderSendBean>()
    // Created on the first OK click and reused afterwards; its message and text colour are set
    // only at creation.
    var mDailog: ConfirmNoticeDialog? = null

    override fun getIntentData() {
        super.getIntentData()
        order_id = intent.getStringExtra("order_id")
        data = intent.getStringExtra("datas")
    }

    override fun initPresenter() {
        super.initPresenter()

        mPresenter = OrderInfoPresenter()
    }

    override fun initViews() {
        super.initViews()
        // Parses the JSON from the "datas" extra, so it depends on getIntentData having run
        // earlier.
        list = GsonTools.changeGsonToList(data, OrderSendBean::class.java)

        adapter = OrderSendChooseAdapter(R.layout.item_choose_send_partner, list)

        rv_data.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)


        /**
         * 在RecycleView的item间加线
         */
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val horizontalDrawable = ContextCompat.getDrawable(this, R.drawable.divider_inset)
        // setDrawable takes a non-null drawable, hence the assertion on the looked-up resource.
        divider.setDrawable(horizontalDrawable!!)
        rv_data.addItemDecoration(divider)

        rv_data.adapter = adapter
    }

    override fun addListeners() {
        super.addListeners()

        toolbar.setNavigationOnClickListener { onBackPressed() }

        tv_ok.setOnClickListener {

            // The dialog opens only when at least one partner is selected; otherwise the user gets
            // a toast instead.
            if (adapter?.getSelectList() != null && adapter?.getSelectList()!!.size > 0) {

                if (mDailog == null) {
                    mDailog = ConfirmNoticeDialog(mContext)
                    mDailog?.setMsg("取消对选定伙伴的订单指派\n是否取消派单")
                    mDailog?.setMsgTextColor(R.color.text_color_333)
                }
                // The listener is set again on every click, and onConfirm reads the adapter's
                // selection at confirm time, not at click time.
                mDailog?.setListener(object : DialogOptionCallback {
                    override fun onConfirm() {
                        // A comma goes before every id except the first, so send_ids "3" and "7"
                        // give "3,7". toInt makes a non-numeric id throw and turns "07" into "7".
                        var sendUserIds = ""
                        for (item in adapter?.getSelectList()!!) {
                            if (!TextUtils.isEmpty(sendUserIds)) {
                                sendUserIds += ","
                            }
                            sendUserIds += item.send_id.toInt()
                        }

                        // The user id comes from MyApplication.mUserInfo, which is asserted
                        // non-null here.
                        mPresenter.cancelOrder(CancelOrderParam(MyApplication.mUserInfo!!.userinfo.user_id, order_id, sendUserIds))
                    }

                    override fun onCancel() {

                    }

                })
                mDailog?.show()

            } else {
                ToastUtil.show("请选择要取消的派单用户")
            }
        }

        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {

                // The generic listener hands back Any, hence the casts; items whose isCanSelect is
                // false ignore taps.
                if ((adapter.getItem(position) as OrderSendBean).isCanSelect) {
                    (adapter.getItem(position) as OrderSendBean).isSelect = !(adapter.getItem(position) as OrderSendBean).isSelect
                    this@CancelOrderSendActivity.adapter?.notifyDataSetChanged()
                }
            }
        })
    }

    // Success callback from the presenter: it confirms with a toast and closes the screen.
    override fun cancelOrder() {
        ToastUtil.show("取消成功")
        finish()
    }

    override fun initLayout(): Int = R.layout.activity_cancel_order_send

    override fun orderDetail(result: OrderBean) {
        TODO("not implemented")
    }

    override fun delOrder() {

    }

    override fun forwardDetail(result: OrderBean) {

    }

    override fun forwardOrder() {

    }

    override fun exportMail() {
    }
}
