/*
 * Shows the drivers for the current user_id in a pull-to-refresh list and lets them be added or
 * deleted. Loading goes through DriverPresenter: onResume and pull-to-refresh call driverList, and
 * the presenter answers through driverList(result). Deleting asks for confirmation, then sends
 * delDriver with the row position; the presenter's delDriver(position) callback removes that row.
 * The list field is the collection handed to the adapter in initViews, so it is refilled in place
 * and the adapter notified afterwards.
 */
package eltabex.tms.activity.mine

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.adapter.MyDriverListAdapter
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.DriverBean
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.dialog.ConfirmNoticeDialog
import eltabex.tms.modeview.DriverView
import eltabex.tms.presenter.DriverPresenter
import eltabex.tms.refreshView.PtrDefaultHandler
import eltabex.tms.refreshView.PtrFrameLayout
import eltabex.tms.refreshView.PtrHandler
import eltabex.tms.result.DriverListResult

import kotlinx.android.synthetic.main.activity_my_driver.*

class MyDriverActivity : BaseActivity<DriverPresenter>(), DriverView {
    var adapter: MyDriverListAdapter? = null
    override fun initPresenter() {
        super.initPresenter()
        mPresenter = DriverPresenter()
    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }

        })
        tv_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivity(Intent(mContext, AddDriverActivity::class.java))
            }

        })
        // Registered through ?., so this only takes effect if initViews has already built the
        // adapter when addListeners runs.
        adapter?.setOnDeleteClickListener(object : MyDriverListAdapter.OnDeleteClickLister {
            override fun onDeleteClick(view: View, position: Int) {
                // One dialog is built on the first delete tap and reused for every later tap.
                if (delDialog == null) {
                    delDialog = ConfirmNoticeDialog(mContext).apply {
                        setDarkColor()
                        setMsg("确定删除该司机？")
                    }
                }
                // The callback is replaced on each tap so onConfirm captures the position of the
                // row just tapped; the row leaves the list only later, in delDriver(position).
                delDialog?.setListener(object : DialogOptionCallback {
                    override fun onConfirm() {
                        mPresenter.delDriver(MyApplication.mUserInfo.userinfo.user_id, list[position].driver_id.toString(), position)
                    }

                    override fun onCancel() {
                    }

                })
                delDialog?.show()
            }
        })
        refreshView.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Pulling is allowed only while rv_data is scrolled to its top, judged on rv_data
                // rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_data, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mPresenter.driverList(true)
            }
        })
    }

    var delDialog: ConfirmNoticeDialog? = null
    override fun initViews() {
        super.initViews()
        adapter = MyDriverListAdapter(mContext, list)
        rv_data.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this, R.drawable.divider_inset)
        itemDecoration.setDrawable(drawable!!)
        rv_data.addItemDecoration(itemDecoration)
        rv_data.adapter = adapter
    }

    override fun initLayout(): Int {
        return R.layout.activity_my_driver
    }

    // Reloads on every return to the screen, such as coming back from AddDriverActivity, so a
    // newly added driver shows up.
    override fun onResume() {
        super.onResume()
        mPresenter.driverList(false)
    }

    var list = mutableListOf<DriverBean>()

    // Ends a running pull-to-refresh, then replaces the whole list; the empty view shows when the
    // adapter ends up with no rows.
    override fun driverList(result: DriverListResult) {
        if (refreshView.isRefreshing) {
            refreshView.refreshComplete()
        }
        list.clear()
        list.addAll(result.driverlist)
        adapter?.notifyDataSetChanged()
        if (adapter?.data == null || adapter?.data?.size == 0) {
            empty_view.visibility = View.VISIBLE
        } else {
            empty_view.visibility = View.GONE
        }
    }

    // Removes by the position sent with the request: with 3 rows and position 1, two rows remain
    // and the empty view stays hidden. It appears only once the last row is gone.
    override fun delDriver(position: Int) {
        list.removeAt(position)
        adapter?.notifyDataSetChanged()
        if (list.isEmpty()) empty_view.visibility = View.VISIBLE
        rv_data.closeMenu()
    }
}
