/*
 * Shows the signed-in user's saved addresses in a pull-to-refresh list and opens the edit screen
 * to add or change one. The presenter fetches the list on every resume and on each pull, and
 * returns it through addressList, which refills the shared list and redraws the adapter. initViews
 * creates the adapter and divider, while addListeners wires the toolbar, add button, item clicks
 * and refresh handler.
 */
package eltabex.tms.activity.mine

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.adapter.MyAddressAdapter
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.AddressBean
import eltabex.tms.modeview.AddressView
import eltabex.tms.presenter.AddressPresenter
import eltabex.tms.refreshView.AnimPtrFrameLayout
import eltabex.tms.refreshView.PtrDefaultHandler
import eltabex.tms.refreshView.PtrFrameLayout
import eltabex.tms.refreshView.PtrHandler
import eltabex.tms.result.AddressListResult

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.activity_my_address.*

class MyAddressActivity : BaseActivity<AddressPresenter>(), AddressView {
    var adapter: MyAddressAdapter? = null
    // Backing list handed to the adapter in initViews; addressList refills this same object in
    // place, so the adapter's reference is never replaced.
    var list: MutableList<AddressBean> = ArrayList()
    override fun initPresenter() {
        super.initPresenter()
        mPresenter = AddressPresenter()
    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        tv_add.setOnClickListener {
            startActivity(Intent(mContext, EditAddressActivity::class.java))
        }
        // The safe call means the click listener is attached only if initViews has already created
        // the adapter; otherwise item clicks do nothing.
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val bean = adapter.getItem(position) as AddressBean
                val bundle = Bundle()
                // The tapped entry travels as a Serializable extra under "address"; without it,
                // the same screen opens as it does from tv_add.
                bundle.putSerializable("address", bean)
                startActivity(Intent(mContext, EditAddressActivity::class.java).putExtras(bundle))
            }
        })
        refreshView.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Checks whether rv_data itself can scroll up, not the passed content view, so a
                // pull starts a refresh only when the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_data, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Same request as in onResume except for the last flag.
                mPresenter.myAddress(MyApplication.mUserInfo.userinfo.user_id, "0", true)
            }
        })
    }

    override fun initViews() {
        super.initViews()
        adapter = MyAddressAdapter(R.layout.item_address, list)
        rv_data.setLayoutManager(LinearLayoutManager(mContext))
        val divider = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(mContext, R.drawable.divider_transparent_10)
        // The non-null assertion throws if the divider drawable cannot be loaded.
        divider.setDrawable(drawable!!)
        rv_data.addItemDecoration(divider)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to this screen, so changes saved in EditAddressActivity appear
        // without a manual pull.
        mPresenter.myAddress(MyApplication.mUserInfo.userinfo.user_id, "0", false)
    }

    override fun initLayout(): Int {
        return R.layout.activity_my_address
    }

    override fun addAddress() {
        TODO("not implemented")
    }

    override fun editAddress() {
        TODO("not implemented")
    }

    override fun delAddress() {
        TODO("not implemented")
    }

    override fun addressList(result: AddressListResult) {
        // The adapter is attached on the first result so the empty view only shows after loading
        if (rv_data.adapter == null) {
            adapter?.bindToRecyclerView(rv_data)
            adapter?.setEmptyView(R.layout.empty_view_my_address)
        }
        // Only a pull-started load has a visible header to close; loads from onResume skip this.
        if (refreshView.isRefreshing) {
            refreshView.refreshComplete()
        }
        list.clear()
        list.addAll(result.addresslist)
        adapter?.notifyDataSetChanged()
    }
}
