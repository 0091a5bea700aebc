/*
 * Shows the driver list loaded by DriverPresenter and hands the tapped driver back to the calling
 * screen as a result. Intent extras set the slot (type 0 fills driver1 with result code 1001, any
 * other value fills driver2 with 1002) and the ids already in use. Each tap is checked against
 * those ids, the card number and car_id before setResult and finish. A header row can clear the
 * slot or pick the current user. onResume reloads the list, and the driverList callback refills it
 * and shows or hides the self row.
 */
package eltabex.tms.activity.mine

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.adapter.MyDriverAdapter
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.DriverBean
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.dialog.CommonNoticeDialog
import eltabex.tms.modeview.DriverView
import eltabex.tms.presenter.DriverPresenter
import eltabex.tms.result.DriverListResult

import kotlinx.android.synthetic.main.activity_choose_driver.*

/**
 * @Description 选择司机
 */
class ChooseDriverActivity : BaseActivity<DriverPresenter>(), DriverView {
    var adapter: MyDriverAdapter? = null
    var headerView: View? = null
    // Picks the slot: 0 means driver1, and any other value means driver2.
    var type = 0
    var list: MutableList<DriverBean> = ArrayList()
    var mDialog: CommonNoticeDialog? = null
    // Id that may not be picked again; an empty string disables this check.
    var driver_id = ""
    var mDriverId1 = ""
    var mDriverId2 = ""
    override fun initPresenter() {
        super.initPresenter()
        mPresenter = DriverPresenter()
    }

    // Each id field keeps its "" default when the extra is missing, so later isEmpty and equals
    // checks never see null.
    override fun getIntentData() {
        super.getIntentData()
        type = intent.getIntExtra("type", 0)
        if (intent.getStringExtra("driver_id") != null) {
            driver_id = intent.getStringExtra("driver_id")
        }
        if (intent.getStringExtra("mDriverId1") != null) {
            mDriverId1 = intent.getStringExtra("mDriverId1")
        }
        if (intent.getStringExtra("mDriverId2") != null) {
            mDriverId2 = intent.getStringExtra("mDriverId2")
        }
    }

    // Listeners are attached only if adapter and headerView already exist here, because both stay
    // null until initViews runs.
    override fun addListeners() {
        super.addListeners()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        if (null != adapter) {
            // The lambda's adapter parameter shadows the field of the same name.
            adapter!!.setOnItemClickListener { adapter, view, position ->
                val bean = adapter.getItem(position) as DriverBean
                //去除同一个司机人被连续选择2次 主副司机用的同一个
                if (!TextUtils.isEmpty(driver_id) && bean.driver_id.equals(driver_id) || type == 0 && bean.driver_id.equals(mDriverId2) || type == 1 && bean.driver_id.equals(mDriverId1)) {
                    showNoticeDialog("主副司机不能重复选择")
                    return@setOnItemClickListener
                }
                if (TextUtils.isEmpty(bean.card_num)) {
                    showNoticeDialog("只能选择已实名认证的司机\n作为您的司机")
                    return@setOnItemClickListener  //已实名认证才能选择
                }
                // A driver whose car_id is not "0" is accepted only if they are already mDriverId1
                // or mDriverId2, so re-picking a current driver still works.
                if (bean.car_id.equals("0") || bean.driver_id.equals(mDriverId1) || bean.driver_id.equals(mDriverId2)) {
                    val bundle = Bundle()
                    // The result code and bundle key must match the slot, because the caller reads
                    // "driver1" under 1001 and "driver2" under 1002.
                    if (type == 0) {
                        bundle.putSerializable("driver1", bean)
                        setResult(1001, Intent().putExtras(bundle))
                    } else {
                        bundle.putSerializable("driver2", bean)
                        setResult(1002, Intent().putExtras(bundle))
                    }
                    finish()
                } else {
                    showNoticeDialog("该司机已经安排了其他车辆，\n一个司机只能绑定一辆车")
                }
            }
        }
        val recy = headerView?.findViewById<View>(R.id.no_driver) as RelativeLayout?
        if (recy != null) {
            // Returns an empty DriverBean, which the caller can read as "no driver" for that slot.
            recy.setOnClickListener {
                val bundle = Bundle()
                if (type == 0) {
                    bundle.putSerializable("driver1", DriverBean())
                    setResult(1001, Intent().putExtras(bundle))
                } else {
                    bundle.putSerializable("driver2", DriverBean())
                    setResult(1002, Intent().putExtras(bundle))
                }
                finish()
            }
        }
        val selfRecy = headerView?.findViewById<View>(R.id.my_self) as RelativeLayout?
        if (selfRecy != null) {
            // The checks run in order: own car, own card number, then a clash with driver_id. The
            // first failure shows a notice and stops.
            selfRecy.setOnClickListener { //自己是否已安排司机
                if (!MyApplication.mUserInfo.userinfo.car_id.isNullOrEmpty()) {
                    showNoticeDialog("您已经安排了其他车辆，\n一个司机只能绑定一辆车")
                    return@setOnClickListener
                }
                //自己是否已经实名认证
                if (MyApplication.mUserInfo.userinfo.card_num.isEmpty()) {
                    showNoticeDialog("您还没有实名认证")
                    return@setOnClickListener
                }
                // The current user is compared only with driver_id, not with mDriverId1 or
                // mDriverId2.
                if (!TextUtils.isEmpty(driver_id) && driver_id.equals(MyApplication.mUserInfo.userinfo.user_id)) {
                    showNoticeDialog("主副司机不能重复选择")
                    return@setOnClickListener
                }
                val bundle = Bundle()
                // Only the id, card number and real name are filled. Other fields keep
                // DriverBean's defaults.
                val bean = DriverBean()
                bean.driver_id = MyApplication.mUserInfo.userinfo.user_id
                bean.card_num = MyApplication.mUserInfo.userinfo.card_num
                bean.real_name = MyApplication.mUserInfo.userinfo.real_name
                if (type == 0) {
                    bundle.putSerializable("driver1", bean)
                    setResult(1001, Intent().putExtras(bundle))
                } else {
                    bundle.putSerializable("driver2", bean)
                    setResult(1002, Intent().putExtras(bundle))
                }
                finish()
            }
        }
    }

    override fun initViews() {
        super.initViews()
        headerView = View.inflate(mContext, R.layout.header_view_choose_driver, null)
        // The self row starts hidden, and driverList decides later whether to show it.
        val recy = headerView?.findViewById<View>(R.id.my_self) as RelativeLayout?
        if (recy != null) recy.visibility = View.GONE
        //自己是否已经实名认证
        if (MyApplication.mUserInfo.userinfo.card_num.isEmpty()) {
            val selfRecy = headerView?.findViewById<View>(R.id.my_self) as RelativeLayout?
            if (selfRecy != null) selfRecy.visibility = View.GONE
        }
        adapter = MyDriverAdapter(R.layout.item_driver, list)
        adapter?.type = 1
        // Keeps the header visible even while the list is empty.
        adapter?.setHeaderAndEmpty(true)
        adapter?.addHeaderView(headerView)
        rv_data.layoutManager = LinearLayoutManager(mContext)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable: Drawable? = ContextCompat.getDrawable(this, R.drawable.divider_inset)
        itemDecoration.setDrawable(drawable!!)
        rv_data.addItemDecoration(itemDecoration)
        rv_data.adapter = adapter
    }

    override fun initLayout(): Int {
        return R.layout.activity_choose_driver
    }

    // One dialog is created lazily and reused, and only its message changes. Both callbacks are
    // empty, so the dialog only informs.
    fun showNoticeDialog(msg: String) {
        if (mDialog == null) {
            mDialog = CommonNoticeDialog(mContext)
            mDialog?.setListener(object : DialogOptionCallback {
                override fun onConfirm() {}
                override fun onCancel() {}
            })
        }
        mDialog?.setMsg(msg)
        mDialog?.show()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list also refreshes after returning from another screen.
        mPresenter.driverList(false)
    }

    override fun driverList(result: DriverListResult) {
        // When isOthersDriver is 1, the self row is hidden; any other value shows it.
        if (result.isOthersDriver == 1) {
            val recy = headerView?.findViewById<View>(R.id.my_self) as RelativeLayout?
            if (recy != null) recy.visibility = View.GONE
        } else {
            val recy = headerView?.findViewById<View>(R.id.my_self) as RelativeLayout?
            if (recy != null) recy.visibility = View.VISIBLE
        }
        // Refilled in place, keeping the same instance that was passed to the MyDriverAdapter
        // constructor.
        list.clear()
        list.addAll(result.driverlist)
        adapter?.notifyDataSetChanged()
    }

    // Left empty; this screen does not delete drivers.
    override fun delDriver(position: Int) {}
}
