/*
 * Loads one dispatched car's detail through CarShipInfoPresenter on every resume. shipCarDetail
 * fills the screen and keeps the result in bean for the click handlers. Two intent extras decide
 * what shows: forwardType filters the load and unload sections and hides record editing, and
 * isOwnerOrder shows the action buttons. The arrived, loaded and cancel actions call the
 * presenter; starCar reloads the detail, and cancelOrder broadcasts and closes the screen. The
 * edit, picture and map taps read from bean, so before the first response arrives they pass null
 * extras.
 */
package eltabex.tms.activity.order

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.activity.ship.UploadDataActivity
import eltabex.tms.activity.ship.ViewBigPicActivity
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.OrderBean
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.dialog.ConfirmNoticeDialog
import eltabex.tms.modeview.ShipCarDetailView
import eltabex.tms.param.CancelOrderParam
import eltabex.tms.param.SendParam
import eltabex.tms.param.StarCarParam
import eltabex.tms.presenter.CarShipInfoPresenter
import eltabex.tms.util.GlideUtils
import eltabex.tms.util.ToastUtil

import kotlinx.android.synthetic.main.activity_car_ship_detail.*

/**
 * One car's shipment of an order (send_id): car, driver, load and unload records. The cargo owner
 * marks the car arrived or loaded and may cancel it.
 */
class CarShipDetailActivity : BaseActivity<CarShipInfoPresenter>(), ShipCarDetailView {

    // Sent with every detail and status request; empty when the extra is absent.
    var sendId = ""
    // Forwarded data types ("1" load, "2" unload, "0" or empty everything)
    var forwardType = ""
    // When set, shown as the sender instead of the sender info in the result.
    var sendName: String? = null
    // Only true shows the arrived, loaded and cancel row.
    var isOwnerOrder = false
    // Last result of shipCarDetail; null until the first response.
    var bean: OrderBean? = null
    // Built on the first cancel tap and reused afterwards.
    var cancelDialog: ConfirmNoticeDialog? = null

    override fun initLayout(): Int = R.layout.activity_car_ship_detail

    override fun initPresenter() {
        super.initPresenter()
        // Created here so BaseActivity.onCreate can attach this view to it right afterwards.
        mPresenter = CarShipInfoPresenter()
    }

    override fun getIntentData() {
        super.getIntentData()
        // Absent string extras become "", so the checks below need no null test.
        sendId = intent.getStringExtra("send_id") ?: ""
        forwardType = intent.getStringExtra("forwardType") ?: ""
        sendName = intent.getStringExtra("sendName")
        isOwnerOrder = intent.getBooleanExtra("isOwnerOrder", false)
    }

    override fun initViews() {
        super.initViews()
        // contains matches characters, so "12" shows both sections and "1" only the load one;
        // empty, or any value holding "0", shows both.
        val all = TextUtils.isEmpty(forwardType) || forwardType.contains("0")
        ll_load.visibility = if (all || forwardType.contains("1")) View.VISIBLE else View.GONE
        ll_unload.visibility = if (all || forwardType.contains("2")) View.VISIBLE else View.GONE
        ll_option.visibility = if (isOwnerOrder) View.VISIBLE else View.GONE
    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Status "1" marks the car arrived and "2" loaded; starCar's toast treats "1" as arrived
        // and anything else as loaded.
        tv_arrive.setOnClickListener { mPresenter.starCar(StarCarParam(userInfo.user_id, "1", sendId)) }
        tv_loaded.setOnClickListener { mPresenter.starCar(StarCarParam(userInfo.user_id, "2", sendId)) }
        tv_cancel.setOnClickListener {
            // The listener reads bean only when confirmed, so it sends the order id of the latest
            // load.
            if (cancelDialog == null) {
                cancelDialog = ConfirmNoticeDialog(mContext)
                cancelDialog?.setMsg("是否取消该车辆的派单？")
                cancelDialog?.setListener(object : DialogOptionCallback {
                    override fun onConfirm() {
                        mPresenter.cancelOrder(CancelOrderParam(userInfo.user_id, bean?.order_id.toString(), sendId))
                    }

                    override fun onCancel() {
                    }
                })
            }
            cancelDialog?.show()
        }
        tv_edit_load.setOnClickListener {
            // Type 2 opens the load record editor and type 3 the unload one; both get the whole
            // loadRecord.
            startActivity(Intent(mContext, UploadDataActivity::class.java).putExtra("type", 2).putExtra("load", bean?.loadRecord))
        }
        tv_edit_unload.setOnClickListener {
            startActivity(Intent(mContext, UploadDataActivity::class.java).putExtra("type", 3).putExtra("load", bean?.loadRecord))
        }
        iv_load_pic.setOnClickListener {
            // An empty path never reaches here, because showPic hides the image.
            startActivity(Intent(mContext, ViewBigPicActivity::class.java).putExtra("imgUrl", bean?.loadRecord?.load_file_path))
        }
        iv_unload_pic.setOnClickListener {
            startActivity(Intent(mContext, ViewBigPicActivity::class.java).putExtra("imgUrl", bean?.loadRecord?.unload_file_path))
        }
        tv_map.setOnClickListener {
            // The full map gets the whole OrderBean, including both addresses.
            startActivity(Intent(mContext, FullMapViewActivity::class.java).putExtra("orderBean", bean))
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every return, so a record edited in UploadDataActivity shows at once.
        mPresenter.shipCarDetail(SendParam(sendId, userInfo.user_id))
    }

    override fun shipCarDetail(result: OrderBean) {
        bean = result
        scrollView.visibility = View.VISIBLE
        val sender = result.sendUserInfo
        // The passed sendName wins; otherwise the sender's name, or the phone when that name is
        // null or empty, and "" when there is no sender.
        tv_send_name.text = "派单方：" + (sendName ?: if (sender?.name.isNullOrEmpty()) sender?.phone ?: "" else sender?.name)
        // Missing car info leaves each field blank but keeps the labels.
        tv_car_num.text = "车辆：" + (result.cartInfo?.car_num ?: "") + "  挂号：" + (result.cartInfo?.car_num_gua ?: "")
        tv_driver.text = "司机：" + (result.cartInfo?.driver_name ?: "") + "  副驾驶：" + (result.cartInfo?.assistant_driver_name ?: "")
        tv_load_address.text = "装货地：" + (result.loadUserAddress?.company_name ?: "")
        tv_unload_address.text = "卸货地：" + (result.unloadUserAddress?.company_name ?: "")
        tv_product.text = "产品：" + (result.productInfo?.name ?: "")
        // The mark set by the arrived/loaded buttons
        tv_car_state.text = "车辆状态：" + when (result.isStar) { 1 -> "已到达" 2 -> "已装货" else -> "未到达" }

        // The weight, note and picture rows all read this one record; a null record shows "--"
        // weights and empty notes and hides both pictures.
        val record = result.loadRecord
        // An entered record can be corrected, though not from a forwarded view.
        val canEdit = TextUtils.isEmpty(forwardType)
        // A weight of "20" shows as "20吨"; a null or empty weight shows "--".
        tv_load_weight.text = "装货重量：" + (if (TextUtils.isEmpty(record?.load_weight)) "--" else record?.load_weight + "吨")
        tv_load_note.text = "装货备注：" + (record?.load_note ?: "")
        showPic(iv_load_pic, record?.load_file_path)
        // The edit button needs an unforwarded view and a weight already entered.
        tv_edit_load.visibility = if (canEdit && !TextUtils.isEmpty(record?.load_weight)) View.VISIBLE else View.GONE
        tv_unload_weight.text = "卸货重量：" + (if (TextUtils.isEmpty(record?.unload_weight)) "--" else record?.unload_weight + "吨")
        tv_unload_note.text = "卸货备注：" + (record?.unload_note ?: "")
        showPic(iv_unload_pic, record?.unload_file_path)
        tv_edit_unload.visibility = if (canEdit && !TextUtils.isEmpty(record?.unload_weight)) View.VISIBLE else View.GONE
    }

    // Visibility is set both ways because every reload refills the same image views.
    fun showPic(iv: ImageView, path: String?) {
        if (TextUtils.isEmpty(path)) {
            iv.visibility = View.GONE
        } else {
            iv.visibility = View.VISIBLE
            GlideUtils.LoadImage(mContext, path, iv)
        }
    }

    override fun starCar(type: String) {
        ToastUtil.show(if (type == "1") "已确认到达" else "已确认装货")
        // Fetches the detail again, so the status line shows the new mark.
        mPresenter.shipCarDetail(SendParam(sendId, userInfo.user_id))
    }

    override fun cancelOrder() {
        ToastUtil.show("取消成功")
        // what 2 makes the order lists reload before this screen closes.
        MyApplication.sendEmptyMessage(2)
        finish()
    }
}
