/*
 * Shows a list of cars in a pull-to-refresh RecyclerView, with a header for the single car in
 * result.car and rows for result.carlist. CarPresenter does the loading. onResume and a pull-down
 * both call myCar, and the answer returns through carList. carList refills list, which is the
 * adapter's data, and clist, which is the copy handed to the search screen, then redraws the
 * header. Deleting goes through a confirm dialog to presenter delCar, and the presenter calls back
 * delCar(position), which trims both lists at the same index. Adding, editing and searching hand
 * off to AddCarActivity and SearchActivity.
 */
package eltabex.tms.activity.mine

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.activity.SearchActivity
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.adapter.MyCarAdapter
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.CarBean
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.dialog.ConfirmNoticeDialog
import eltabex.tms.modeview.CarView
import eltabex.tms.presenter.CarPresenter
import eltabex.tms.refreshView.PtrDefaultHandler
import eltabex.tms.refreshView.PtrFrameLayout
import eltabex.tms.refreshView.PtrHandler
import eltabex.tms.result.AddCarResult
import eltabex.tms.result.CarListResult
import eltabex.tms.result.TankListResult
import eltabex.tms.util.GsonTools

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.activity_my_car.*

class MyCarActivity : BaseActivity<CarPresenter>(), CarView {

    override fun initLayout(): Int {
        return R.layout.activity_my_car
    }

    override fun initPresenter() {
        super.initPresenter()
        // Every listener and lifecycle call below goes through this mPresenter.
        mPresenter = CarPresenter()
    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener { onBackPressed() }

        tv_add.setOnClickListener {
            startActivity(Intent(mContext, AddCarActivity::class.java))
        }

        // The safe call attaches nothing if adapter is still null here; adapter is only built in
        // initViews.
        adapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int ->
            when (view.id) {
                R.id.rl_content -> {
                    val bean = adapter.getItem(position) as CarBean
                    val bundle = Bundle()
                    bundle.putSerializable("car", bean)
                    startActivity(Intent(mContext, AddCarActivity::class.java).putExtras(bundle))
                }
                R.id.tv_del -> {
                    // The dialog is built once and kept in delDialog. Only its listener is
                    // replaced on each click, so onConfirm acts on the row clicked last.
                    if (delDialog == null) {
                        delDialog = ConfirmNoticeDialog(mContext)
                        delDialog?.setMsg("确定删除该车辆？")
                        delDialog?.setDarkColor()
                    }
                    delDialog?.setListener(object : DialogOptionCallback {
                        override fun onConfirm() {
                            // The position travels to the presenter and comes back in delCar, so
                            // the same row can be removed locally.
                            mPresenter.delCar(userInfo.user_id, (adapter.getItem(position) as CarBean).car_id, position)
                        }

                        override fun onCancel() {
                        }
                    })
                    delDialog?.show()
                }
            }
        }

        //下拉刷新监听
        refreshView.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // This checks rv_data instead of the passed content view, so a pull starts a
                // refresh only when the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_data, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mPresenter.myCar(true)
            }
        })

        // SearchActivity gets type 3 and clist turned into a JSON string by GsonTools.
        rl_search.setOnClickListener { startActivity(Intent(mContext, SearchActivity::class.java).putExtra("type", 3).putExtra("carList", GsonTools.createGsonString(clist))) }
    }

    override fun initViews() {
        super.initViews()
        headerView = View.inflate(mContext, R.layout.header_view_my_car, null)
        adapter = MyCarAdapter(R.layout.item_car_list, list)
        adapter?.addHeaderView(headerView)
        rv_data.layoutManager = LinearLayoutManager(mContext)
        // A transparent drawable serves as the gap between rows. If getDrawable returns null, the
        // elvis throws.
        rv_data.addItemDecoration(DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL).apply { setDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider_transparent_10) ?: throw NullPointerException()) })
    }

    var adapter: MyCarAdapter? = null
    // list backs the adapter. clist holds the same cars for the search screen and is cleared and
    // refilled alongside it.
    var list: MutableList<CarBean> = ArrayList()
    var delDialog: ConfirmNoticeDialog? = null
    var headerView: View? = null
    var clist: MutableList<CarBean>? = ArrayList()

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from AddCarActivity reloads the data. The
        // pull-down refresh calls myCar(true) instead.
        mPresenter.myCar(false)
    }

    override fun carList(result: CarListResult) {
        // The adapter is bound to rv_data only on the first result, and the empty layout is set
        // that one time.
        if (rv_data.adapter == null) {
            adapter?.bindToRecyclerView(rv_data)
            adapter?.setEmptyView(R.layout.empty_view_car_list)
        }
        clist?.clear()
        if (result.carlist != null) {
            clist?.addAll(result.carlist)
        }
        // The stored user info takes this car's car_id and is left unchanged when result.car is
        // null.
        if (result.car != null) {
            val userinfo = MyApplication.mUserInfo.getUserinfo()
            userinfo.car_id = result.car.car_id
            MyApplication.mUserInfo.saveUserinfo(userinfo)
        }

        // The refresh is ended only when this load came from a pull.
        if (refreshView.isRefreshing) {
            refreshView.refreshComplete()
        }
        if (result.carlist != null && result.carlist.size != 0) {
            headerView?.findViewById<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
        } else {
            headerView?.findViewById<TextView>(R.id.tv_title)?.visibility = View.GONE
        }

        if (result.car == null) {
            headerView?.findViewById<LinearLayout>(R.id.ll_driver_by_myself)?.visibility = View.GONE
        } else {
            headerView?.findViewById<LinearLayout>(R.id.ll_driver_by_myself)?.visibility = View.VISIBLE
            headerView?.findViewById<TextView>(R.id.tv_car_num)?.text = result.car.car_num
            // For standard_load 30, tank_name A and keep_warm 1, this reads 标载30吨/A/保温. Any
            // keep_warm other than 1 gives 不保温.
            headerView?.findViewById<TextView>(R.id.tv_info)?.text = "标载${result.car.standard_load}吨/${result.car.tank_name}/${if (result.car.keep_warm == 1) "保温" else "不保温"}"
            // An empty name shows 暂无 in place of a blank field, here and for the assistant below.
            headerView?.findViewById<TextView>(R.id.tv_main)?.text = if (result.car.driver_name.isEmpty()) "暂无" else result.car.driver_name
            headerView?.findViewById<TextView>(R.id.tv_assist)?.text = if (result.car.assistant_driver_name.isEmpty()) "暂无" else result.car.assistant_driver_name

            // The header row opens AddCarActivity with this car and type 3, while list rows open
            // it with the car alone.
            headerView?.findViewById<LinearLayout>(R.id.ll_driver_by_myself)?.setOnClickListener {
                val bundle = Bundle()
                bundle.putSerializable("car", result.car)
                startActivity(Intent(mContext, AddCarActivity::class.java).putExtras(bundle).putExtra("type", 3))
            }
            // state 1 picks the validated flag, and every other state picks the invalidated one.
            if (result.car.state == 1) {
                headerView?.findViewById<ImageView>(R.id.img_flag)?.setImageResource(R.mipmap.flag_validate)
            } else {
                headerView?.findViewById<ImageView>(R.id.img_flag)?.setImageResource(R.mipmap.flag_invalidate)
            }
        }

        // list is cleared and refilled in place because the adapter was built on this same list
        // object.
        list.clear()
        if (result.carlist != null) {
            list.addAll(result.carlist)
        }
        // The empty layout is allowed only when result.car is null, so with a header car and an
        // empty carlist only the header shows.
        adapter?.isUseEmpty(result.car == null)
        adapter?.notifyDataSetChanged()
    }

    override fun tankList(result: TankListResult) {
        TODO("not implemented")
    }

    override fun addCar(result: AddCarResult) {
        TODO("not implemented")
    }

    override fun editCar() {
        TODO("not implemented")
    }

    override fun delCar(position: Int) {
        // This removes the row locally without reloading, and relies on position still matching
        // the data index; clist, handed to the search, drops it too.
        adapter?.data?.removeAt(position)
        clist?.removeAt(position)
        adapter?.notifyDataSetChanged()
    }

}
