/*
 * Loads the waybill by user, order and dispatch id on every resume. shipOrderDetail stores the
 * result in bean, fills the order, car and record texts, and chooses which upload, edit and
 * receive buttons show. Those buttons open UploadDataActivity with a type from 0 to 3 and ids or
 * the record taken from bean; coming back reloads the waybill. Receive-again asks for
 * confirmation, calls the presenter, and its success callback reloads. Click handlers read bean
 * with safe calls, and bean stays null until the first result.
 */
package eltabex.tms.activity.ship

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.activity.order.FullMapViewActivity
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.OrderBean
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.dialog.ConfirmNoticeDialog
import eltabex.tms.modeview.ShipOrderDetailView
import eltabex.tms.param.ShipOrderInfoParam
import eltabex.tms.presenter.ShipOrderInfoPresenter
import eltabex.tms.util.GlideUtils
import eltabex.tms.util.TimeUtil
import eltabex.tms.util.ToastUtil

import kotlinx.android.synthetic.main.activity_ship_order_detail.*

/**
 * 运单详情: the order as sent to the user's car, with the load and unload records the driver
 * uploads and corrects here.
 */
class ShipOrderDetailActivity : BaseActivity<ShipOrderInfoPresenter>(), ShipOrderDetailView {

    // Can start empty when the screen is opened from a push; it is then filled from the first
    // result and sent on later requests.
    var orderId = ""
    var sendId = ""
    var bean: OrderBean? = null
    // Created on the first tap and reused afterwards, so its listener is set only once.
    var receiveDialog: ConfirmNoticeDialog? = null

    override fun initLayout(): Int = R.layout.activity_ship_order_detail

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = ShipOrderInfoPresenter()
    }

    override fun getIntentData() {
        super.getIntentData()
        // Push "6" passes only send_id; order_id is then taken from the loaded waybill.
        orderId = intent.getStringExtra("order_id") ?: ""
        sendId = intent.getStringExtra("send_id") ?: ""
    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        tv_upload_load.setOnClickListener { upload(0) }
        tv_upload_unload.setOnClickListener { upload(1) }
        tv_edit_load.setOnClickListener {
            // Type 2 corrects the load and type 3 the unload. Both get the whole loadRecord, which
            // holds both halves.
            startActivity(Intent(mContext, UploadDataActivity::class.java).putExtra("type", 2).putExtra("load", bean?.loadRecord))
        }
        tv_edit_unload.setOnClickListener {
            startActivity(Intent(mContext, UploadDataActivity::class.java).putExtra("type", 3).putExtra("load", bean?.loadRecord))
        }
        iv_load_pic.setOnClickListener {
            // showPic hides a picture view whose path is empty, so once a result is shown a tap
            // always has a path to open.
            startActivity(Intent(mContext, ViewBigPicActivity::class.java).putExtra("imgUrl", bean?.loadRecord?.load_file_path))
        }
        iv_unload_pic.setOnClickListener {
            startActivity(Intent(mContext, ViewBigPicActivity::class.java).putExtra("imgUrl", bean?.loadRecord?.unload_file_path))
        }
        tv_map.setOnClickListener {
            startActivity(Intent(mContext, FullMapViewActivity::class.java).putExtra("orderBean", bean))
        }
        tv_receive.setOnClickListener {
            if (receiveDialog == null) {
                receiveDialog = ConfirmNoticeDialog(mContext)
                receiveDialog?.setDarkColor()
                receiveDialog?.isReceiveAgain(true)
                receiveDialog?.setListener(object : DialogOptionCallback {
                    override fun onConfirm() {
                        // The request carries only the dispatch id.
                        mPresenter.receiveAgain(sendId)
                    }

                    override fun onCancel() {
                    }
                })
            }
            receiveDialog?.show()
        }
    }

    /**
     * type 0 uploads the load record; type 1 the unload record, added to the existing record.
     */
    fun upload(type: Int) {
        // Ids go as strings, with "" when bean or the record is absent. record_id lets type 1
        // attach the unload to the existing load record.
        startActivity(Intent(mContext, UploadDataActivity::class.java)
                .putExtra("type", type)
                .putExtra("send_id", sendId)
                .putExtra("order_id", orderId)
                .putExtra("car_id", bean?.car_id?.toString() ?: "")
                .putExtra("record_id", bean?.loadRecord?.record_id?.toString() ?: ""))
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every return, so an upload made in UploadDataActivity shows at once.
        mPresenter.shipOrderDetail(ShipOrderInfoParam(userInfo.user_id, orderId, sendId))
    }

    override fun shipOrderDetail(result: OrderBean) {
        bean = result
        // sendId is never taken from the result, so it must come from the intent.
        if (orderId.isEmpty()) orderId = result.order_id.toString()
        // The content is shown from the first result onward.
        scrollView.visibility = View.VISIBLE
        // A user without a nickname is shown by phone number.
        val sender = result.sendUserInfo
        tv_send_user.text = "派单人：" + (if (sender?.name.isNullOrEmpty()) sender?.phone ?: "" else sender?.name)
        if (result.addtime != null) tv_time.text = TimeUtil.getTime(result.addtime!!, "HH:mm yyyy/MM/dd")
        tv_order_num.text = "订单号：" + (result.order_num ?: "")
        val load = result.loadUserAddress
        tv_load_address.text = "装货地：${load?.company_name}\n${load?.province_name}${load?.city_name}${load?.area_name}${load?.address}"
        val unload = result.unloadUserAddress
        tv_unload_address.text = "卸货地：${unload?.company_name}\n${unload?.province_name}${unload?.city_name}${unload?.area_name}${unload?.address}"
        tv_product.text = "产品：" + (result.productInfo?.name ?: "") + "  规格标准：" + (result.productInfo?.standard ?: "")
        tv_car_num.text = "车辆：" + (result.cartInfo?.car_num ?: "") + "  挂号：" + (result.cartInfo?.car_num_gua ?: "")
        tv_driver.text = "司机：" + (result.cartInfo?.driver_name ?: "") + "  副驾驶：" + (result.cartInfo?.assistant_driver_name ?: "")

        val record = result.loadRecord
        // A record counts as entered when its weight is non-empty. For example, load_weight "30"
        // with an empty unload_weight gives loaded true and unloaded false.
        val loaded = !TextUtils.isEmpty(record?.load_weight)
        val unloaded = !TextUtils.isEmpty(record?.unload_weight)
        // "30" shows as "装货重量：30吨", and an empty weight shows "--".
        tv_load_weight.text = "装货重量：" + (if (loaded) record?.load_weight + "吨" else "--")
        tv_load_note.text = "装货备注：" + (record?.load_note ?: "")
        showPic(iv_load_pic, record?.load_file_path)
        tv_unload_weight.text = "卸货重量：" + (if (unloaded) record?.unload_weight + "吨" else "--")
        tv_unload_note.text = "卸货备注：" + (record?.unload_note ?: "")
        showPic(iv_unload_pic, record?.unload_file_path)
        // Records are entered only where the waybill allows it: the load first, then the
        // unload; an entered record can be corrected.
        val canUpload = result.canUploadData == 1
        // With canUploadData 1 and the example above, edit-load and upload-unload show and the
        // other two are gone. Any other canUploadData hides all four.
        tv_upload_load.visibility = if (canUpload && !loaded) View.VISIBLE else View.GONE
        tv_edit_load.visibility = if (canUpload && loaded) View.VISIBLE else View.GONE
        tv_upload_unload.visibility = if (canUpload && loaded && !unloaded) View.VISIBLE else View.GONE
        tv_edit_unload.visibility = if (canUpload && unloaded) View.VISIBLE else View.GONE
        // The receive button shows only when canReceiveAgain is 1.
        tv_receive.visibility = if (result.canReceiveAgain == 1) View.VISIBLE else View.GONE
    }

    // A null or empty path hides the view, so no blank picture box is left on the page.
    fun showPic(iv: ImageView, path: String?) {
        if (TextUtils.isEmpty(path)) {
            iv.visibility = View.GONE
        } else {
            iv.visibility = View.VISIBLE
            GlideUtils.LoadImage(mContext, path, iv)
        }
    }

    override fun receiveAgain() {
        ToastUtil.show("接单成功")
        // what 5 makes the waybill list reload.
        MyApplication.sendEmptyMessage(5)
        // Reloads after receiving again so the buttons reflect the new state; the broadcast above
        // only covers the list screen.
        mPresenter.shipOrderDetail(ShipOrderInfoParam(userInfo.user_id, orderId, sendId))
    }
}
