/*
 * Lists the addresses of the user named in the launching intent, lets at most one be marked, and
 * passes the chosen AddressBean on to NewOrderActivity. getIntentData must run first, since the
 * header text and the presenter request both use the id and name it reads. Each onResume asks
 * AddressPresenter for the list, and the addressList callback refills the list the adapter wraps.
 * Selection lives only in each bean's isSelect flag, which the confirm button reads back through
 * the adapter.
 */
package eltabex.tms.activity.order

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.adapter.AddressChooseAdapter
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.AddressBean
import eltabex.tms.modeview.AddressView
import eltabex.tms.presenter.AddressPresenter
import eltabex.tms.result.AddressListResult
import eltabex.tms.util.DensityUtils
import eltabex.tms.util.ToastUtil
import kotlinx.android.synthetic.main.activity_choose_address.*

class ChooseAddressActivity : BaseActivity<AddressPresenter>(), AddressView {

    var adapter: AddressChooseAdapter? = null
    // Defaults to 0 when the extra is absent; 0 sends the confirmed address under "address1", any
    // other value under "address2".
    var type = 0
    // Handed to the adapter as its data; it is cleared and refilled in place, never reassigned, so
    // the adapter always sees the current addresses.
    var list = mutableListOf<AddressBean>()
    var addressId = ""
    var userId = ""
    var userName = ""

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = AddressPresenter()
    }

    override fun getIntentData() {
        super.getIntentData()
        // Both extras are required: a missing user_id or user_name throws a NullPointerException
        // here.
        userId = intent.getStringExtra("user_id")!!
        userName = intent.getStringExtra("user_name")!!
        type = intent.getIntExtra("type", 0)
    }

    override fun initViews() {
        super.initViews()
        val tv = TextView(mContext)
        tv.text = userName + "的地址："
        tv.textSize = 14f
        tv.setTextColor(resources.getColor(R.color.text_color_999))
        tv.setPadding(DensityUtils.dp2px(mContext, 12f), DensityUtils.dp2px(mContext, 12f), DensityUtils.dp2px(mContext, 12f),
                DensityUtils.dp2px(mContext, 2f))
        // The adapter is built over list but not bound to rv_data yet; addressList binds it when
        // the first result arrives.
        adapter = AddressChooseAdapter(R.layout.item_choose_product, list)
        rv_data.layoutManager = LinearLayoutManager(mContext)
        val dividerItemDecoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider_transparent_10)!!)
        rv_data.addItemDecoration(dividerItemDecoration)
        adapter?.addHeaderView(tv)
    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener {
            onBackPressed()        }

        // Keeps at most one item selected. Tapping a selected item clears it; tapping another
        // clears every flag first. With A selected, tapping B leaves only B selected, and tapping
        // B again leaves none.
        adapter?.setOnItemClickListener { _, _, position ->
            if (adapter?.getItem(position)!!.isSelect){
                adapter?.getItem(position)!!.isSelect = false
                addressId == ""
            }else{
                adapter!!.data.forEach {
                    if (it.isSelect){
                        it.isSelect = false
                    }
                }
                addressId == adapter?.getItem(position)!!.address_id
                adapter?.getItem(position)!!.isSelect = true
            }
            adapter?.notifyDataSetChanged()
        }
        // With nothing selected, a toast asks the user to choose an address and the screen stays
        // open.
        tv_ok.setOnClickListener {
            val bean = adapter?.getSelectBean()
            if (bean!=null){
                val bd = Bundle()
                if (type == 0) {
                    bd.putSerializable("address1", bean)
                } else {
                    bd.putSerializable("address2", bean)
                }
                startActivity(Intent(mContext, NewOrderActivity::class.java).putExtras(bd))
                // Any open ChoosePartnerActivity is finished too, so going back from
                // NewOrderActivity returns to neither choice screen.
                for (activity in MyApplication.mActivityList) {
                    if (activity.localClassName == "activity.order.ChoosePartnerActivity") {
                        activity.finish()
                    }
                }
                finish()
            }else{
                ToastUtil.show("请选择地址")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume. The second argument is "0" when the listed user is the
        // logged-in user and "1" otherwise.
        if (userId == userInfo.user_id){
            mPresenter.myAddress(userId,"0",false)
        }else{
            mPresenter.myAddress(userId,"1",false)
        }
    }
    override fun addressList(result: AddressListResult) {
        // rv_data has no adapter only before the first result, so binding, the empty view and the
        // header-with-empty setting are applied once.
        if (rv_data.adapter==null){
            adapter?.bindToRecyclerView(rv_data)
            adapter?.setEmptyView(R.layout.empty_view_no_address)
            adapter?.setHeaderAndEmpty(false)
        }
        list.clear()
        list.addAll(result.getAddresslist())
        // The confirm button is hidden while the user has no addresses.
        if (list.size==0){
            tv_ok.visibility = View.GONE
        }else{
            tv_ok.visibility = View.VISIBLE
        }
        adapter?.notifyDataSetChanged()
    }

    override fun addAddress() {
        TODO("not implemented")
    }

    override fun initLayout(): Int {
        return R.layout.activity_choose_address
    }

    override fun editAddress() {
        TODO("not implemented")
    }

    override fun delAddress() {
        TODO("not implemented")
    }
}
