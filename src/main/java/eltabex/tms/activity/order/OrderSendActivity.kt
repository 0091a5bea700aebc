/*
 * Builds a dispatch form in which each row pairs a chosen partner with a ship price and a price,
 * then sends the kept rows as a JSON list through the presenter. partnerList and the child views
 * of view_container stay in step by index. addView appends one of each, and each row's
 * tv_choose_partner tag holds that index, so the touch, unit and result handlers find the matching
 * OrderSendVo. Partner choice returns through onActivityResult with the index echoed back, and
 * unit choice goes through one shared UniteSelectDialog.
 */
package eltabex.tms.activity.order

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.bean.OrderSendVo
import eltabex.tms.bean.PartnerBean
import eltabex.tms.dialog.UniteSelectDialog
import eltabex.tms.modeview.SendOrderView
import eltabex.tms.presenter.SendOrderPresenter
import eltabex.tms.util.GsonTools
import eltabex.tms.util.ToastUtil

import kotlinx.android.synthetic.main.activity_order_send.*
import kotlinx.android.synthetic.main.order_send_child_view.view.*

class OrderSendActivity : BaseActivity<SendOrderPresenter>(), SendOrderView {
    // Called by the presenter once dispatch succeeds; it shows a toast and closes the screen.
    override fun sendOrder() {
        ToastUtil.show("派单成功")
        finish()
    }

    override fun getIntentData() {
        super.getIntentData()
        orderId = intent.getStringExtra("order_id")
        // send_id is optional; when it is absent, sendId keeps its empty default.
        if (intent.getStringExtra("send_id") != null) {
            sendId = intent.getStringExtra("send_id")
        }
    }

    var mDialog: UniteSelectDialog? = null

    // Entry i describes the same row as child i of view_container, so both must always grow
    // together.
    var partnerList: MutableList<OrderSendVo> = ArrayList()

    var orderId: String = ""

    var sendId: String = ""
    override fun initPresenter() {
        super.initPresenter()
        mPresenter = SendOrderPresenter()
    }

    override fun initViews() {
        super.initViews()
        // Starts the form with one blank row.
        addView()

    }

    override fun initLayout(): Int {
        return R.layout.activity_order_send
    }

    override fun addListeners() {
        super.addListeners()

        // 返回
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // 增加
        rl_add_receive.setOnClickListener {
            addView()
        }

        // 完成
        tv_ok.setOnClickListener {
            // Only rows with a partner and a ship price other than "0" are collected here and
            // serialized.
            var list: MutableList<OrderSendVo> = ArrayList()
            for (i in 0 until partnerList.size) {
                val etShipPrice = view_container.getChildAt(i).et_ship_price
                var shipPrice = etShipPrice.text.toString()

                val etPrice = view_container.getChildAt(i).findViewById<EditText>(R.id.et_price)
                var price = etPrice.text.toString()

                // A row with a ship price but no partner is refused; a row with neither passes
                // this check.
                if ((partnerList[i] == null || TextUtils.isEmpty(partnerList[i].partner_id)) && !TextUtils.isEmpty(shipPrice)) {
                    ToastUtil.show("请选择派单伙伴")
                    return@setOnClickListener
                }

                // A row with a partner but a blank or "0" ship price is refused; for example, a
                // partner with ship price "" shows a toast and stops the submit.
                if (!TextUtils.isEmpty(partnerList[i].partner_id)
                        && (TextUtils.isEmpty(shipPrice) || shipPrice == "0")) {
                    ToastUtil.show("请输入运价")
                    return@setOnClickListener
                }

                // Blank fields become "0" so the integer parse below succeeds; a valid row with an
                // empty price is sent with price 0.
                if (TextUtils.isEmpty(shipPrice)) {
                    shipPrice = "0"
                }

                if (TextUtils.isEmpty(price)) {
                    price = "0"
                }

                // A price too long to be a whole number is refused rather than parsed.
                if (shipPrice.toIntOrNull() == null || price.toIntOrNull() == null) {
                    ToastUtil.show("价格超出范围")
                    return@setOnClickListener
                }
                // The values are written even on rows that are not added to list.
                partnerList[i].ship_price = shipPrice.toInt()
                partnerList[i].price = price.toInt()

                if (!TextUtils.isEmpty(partnerList[i].partner_id) && shipPrice != "0") {
                    list.add(partnerList[i])
                }
            }

            // After every row passes, the first row must still have a partner, so a form with only
            // its blank starting row is refused rather than sending an empty list.
            if (partnerList != null && partnerList.size > 0) {
                if (partnerList[0] == null || TextUtils.isEmpty(partnerList[0].partner_id)) {
                    ToastUtil.show("请选择派单伙伴")
                    return@setOnClickListener
                }
            }

            // The success path returns through sendOrder.
            mPresenter.sendOrder(orderId, sendId, GsonTools.createGsonString(list))
        }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent?.getSerializableExtra("partner") != null) {
            val partnerBean = intent?.getSerializableExtra("partner") as PartnerBean
        }

    }

    fun addView() {
        // Adding the data entry before the view keeps both collections the same length.
        partnerList.add(OrderSendVo())

        val mItem = View.inflate(mContext, R.layout.order_send_child_view, null)
        val tv_choose_partner = mItem.tv_choose_partner
        val tv_unit_ship = mItem.tv_unit_ship
        val tv_unit_price = mItem.tv_unit_price
        val et_ship_price = mItem.et_ship_price
        val et_price = mItem.et_price
        // childCount before the addView call is the new row's index; for example, the third row
        // gets tag 2.
        tv_choose_partner.tag = view_container.childCount
        tv_choose_partner.setOnClickListener {
            // The row index travels with the request so onActivityResult can read "index" back and
            // update that row.
            startActivityForResult(
                    Intent(mContext, ChoosePartnerActivity::class.java)
                            .putExtra("type", 3)
                            .putExtra("index", tv_choose_partner.tag as Int),
                    10001)
        }
        et_ship_price.inputType = InputType.TYPE_CLASS_NUMBER
        et_price.inputType = InputType.TYPE_CLASS_NUMBER

        // While ship_unite is still -1, touching the field asks for a unit first; once a unit is
        // set, the number keyboard opens. Returning false lets the EditText handle the touch as
        // well.
        et_ship_price.setOnTouchListener { _, _ ->
            val index = tv_choose_partner.tag as Int
            if (partnerList[index].ship_unite == -1) {
                showUnitSelect(index, 0)
            } else {
                showNumberKeyBoard(et_ship_price, false, false)
            }
            return@setOnTouchListener false
        }

        et_price.setOnTouchListener { _, _ ->
            val index = tv_choose_partner.tag as Int
            if (partnerList[index].price_unite == -1) {
                showUnitSelect(index, 1)
            } else {
                showNumberKeyBoard(et_price, false, false)
            }
            return@setOnTouchListener false
        }

        tv_unit_ship.setOnClickListener {
            val index = tv_choose_partner.tag as Int
            showUnitSelect(index, 0)
        }

        tv_unit_price.setOnClickListener {
            val index = tv_choose_partner.tag as Int
            showUnitSelect(index, 1)
        }

        this.view_container.addView(mItem)
    }

    // type 0 targets the ship price unit and type 1 the price unit of row index.
    fun showUnitSelect(index: Int, type: Int) {
        if (mDialog == null) {
            // The dialog is created once and reused, and its listener is replaced on each call so
            // it captures the current index and type.
            mDialog = UniteSelectDialog(mContext)
        }
        if (mDialog != null) {
            mDialog!!.setListener(object : UniteSelectDialog.OnSelectListener {
                override fun onSelect(type_unite: Int) {
                    // A choice of 0 stores unit 0 and the per-ton label, 1 stores unit 1 and the
                    // per-vehicle label; any other value changes nothing.
                    when (type_unite) {
                        0 -> {
                            if (type == 0) {
                                partnerList[index].ship_unite = 0
                                (view_container.getChildAt(index).findViewById(R.id.tv_unit_ship) as TextView).text = "元/吨"
                            } else {
                                partnerList[index].price_unite = 0
                                (view_container.getChildAt(index).findViewById(R.id.tv_unit_price) as TextView).text = "元/吨"
                            }
                        }
                        1 -> {
                            if (type == 0) {
                                partnerList[index].ship_unite = 1
                                (view_container.getChildAt(index).findViewById(R.id.tv_unit_ship) as TextView).text = "元/车"
                            } else {
                                partnerList[index].price_unite = 1
                                (view_container.getChildAt(index).findViewById(R.id.tv_unit_price) as TextView).text = "元/车"
                            }
                        }
                    }
                }
            })

        }
        if (mDialog != null) {
            mDialog!!.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is accepted as long as the result is OK and carries a partner; a
        // missing index falls back to row 0.
        if (resultCode == Activity.RESULT_OK && data?.getSerializableExtra("partner") != null) {
            val partnerBean = data.getSerializableExtra("partner") as PartnerBean
            val index = data.getIntExtra("index", 0)
            val tv_host_partner = view_container.getChildAt(index).findViewById(R.id.tv_choose_partner) as TextView
            tv_host_partner.text = partnerBean.name
            // Only the partner id is kept in the row data; the name lives only in the row's text.
            partnerList[index].partner_id = partnerBean.user_id
        }
    }

    // When isIn is true, the offset is the distance from the visible frame's bottom to the view's
    // top plus its height, and main scrolls by it only if it is under 500. For example, a bottom
    // of 1200, a top of 1000 and a height of 100 give 300, so main scrolls to y 300.
    fun scrollWindow(main: View, scroll: View, isIn: Boolean) {
        val outRect: Rect = Rect()
        main.getWindowVisibleDisplayFrame(outRect)
        val visiable: Boolean = main.rootView.height - outRect.bottom > 300
        if (isIn) {
            val location: IntArray = IntArray(2)
            scroll.getLocationInWindow(location)
            val offset: Int = (outRect.bottom - location[1]) + scroll.height
            if (offset < 500) {
                main.scrollTo(0, offset)
            }
        }

    }

    // Passes the container and the currently focused view so the focused field can be scrolled
    // into view.
    override fun onShow(isIn: Boolean) {
        super.onShow(isIn)
        scrollWindow(containerView, currentFocus, isIn)
    }
}
