/*
 * Lists the products of the user named in the launching intent, lets at most one be marked, and
 * passes the chosen ProductBean to NewOrderActivity under the "product" key. getIntentData
 * supplies the id and name that the header text in initViews and the presenter request in onResume
 * depend on. Every onResume asks ProductPresenter for the list, and the myProduct callback refills
 * the list the adapter wraps. Confirming closes this screen along with any open
 * ChoosePartnerActivity.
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
import eltabex.tms.adapter.ProductChooseAdapter
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.ProductBean
import eltabex.tms.modeview.ProductView
import eltabex.tms.presenter.ProductPresenter
import eltabex.tms.result.ProductListResult
import eltabex.tms.util.DensityUtils
import kotlinx.android.synthetic.main.activity_choose_product.*

class ChooseProductActivity : BaseActivity<ProductPresenter>(), ProductView {

    override fun addProduct() {
        TODO("not implemented")
    }

    override fun editProduct() {
        TODO("not implemented")
    }

    override fun delProduct() {
        TODO("not implemented")
    }

    var adapter: ProductChooseAdapter? = null
    // Shared with the adapter and refilled in place by myProduct, so it must stay the same list
    // instance.
    var list = mutableListOf<ProductBean>()
    var productId = ""
    var userId = ""
    var userName = ""

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = ProductPresenter()
    }

    override fun getIntentData() {
        super.getIntentData()
        // A missing user_id or user_name extra throws a NullPointerException here.
        userId = intent.getStringExtra("user_id")!!
        userName = intent.getStringExtra("user_name")!!
    }

    override fun initViews() {
        super.initViews()
        val tv = TextView(mContext)
        tv.text = userName + "的产品："
        tv.textSize = 14f
        tv.setTextColor(resources.getColor(R.color.text_color_999))
        tv.setPadding(DensityUtils.dp2px(mContext, 12f), DensityUtils.dp2px(mContext, 12f), DensityUtils.dp2px(mContext, 12f),
                DensityUtils.dp2px(mContext, 2f))
        adapter = ProductChooseAdapter(R.layout.item_choose_product, list)
        // The header is attached before the adapter is bound; binding to rv_data waits for the
        // first myProduct result.
        adapter?.addHeaderView(tv)
        rv_data.layoutManager = LinearLayoutManager(mContext)
        val dividerItemDecoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider_transparent_10)!!)
        rv_data.addItemDecoration(dividerItemDecoration)

    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Single-selection toggle. A tap on a selected product unmarks it, and a tap on any other
        // product first clears every flag. With product A marked, tapping B leaves only B marked,
        // and tapping B again leaves none marked.
        adapter?.setOnItemClickListener { _, _, position ->
            if (adapter?.getItem(position)!!.isSelect){
                adapter?.getItem(position)!!.isSelect = false
                productId == ""
            }else{
                adapter!!.data.forEach {
                    if (it.isSelect){
                        it.isSelect = false
                    }
                }
                productId == adapter?.getItem(position)!!.product_id
                adapter?.getItem(position)!!.isSelect = true
            }
            adapter?.notifyDataSetChanged()
        }
        tv_ok.setOnClickListener {
            // When no product is marked, the tap does nothing and shows no message.
            val bean = adapter?.getSelectBean()
            if (bean!=null){
                val bd = Bundle()
                bd.putSerializable("product", bean)
                startActivity(Intent(mContext, NewOrderActivity::class.java).putExtras(bd))
                // Finishing an open ChoosePartnerActivity as well means back navigation from
                // NewOrderActivity skips both choice screens.
                for (activity in MyApplication.mActivityList) {
                    if (activity.localClassName == "activity.order.ChoosePartnerActivity") {
                        activity.finish()
                    }
                }
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetches on every resume, so the list is current when the user returns from another
        // screen.
        mPresenter.myProduct(userId,false)
    }

    override fun myProduct(result: ProductListResult) {
        // Only the first result finds rv_data without an adapter, so binding and empty-view setup
        // happen once.
        if (rv_data.adapter==null){
            adapter?.bindToRecyclerView(rv_data)
            adapter?.setHeaderAndEmpty(false)
            adapter?.setEmptyView(R.layout.empty_view_no_product)

        }
        list.clear()
        list.addAll(result.getProductlist())
        adapter?.notifyDataSetChanged()
        // The confirm button is shown only when there is at least one product.
        if (list.size==0){
            tv_ok.visibility = View.GONE
        }else{
            tv_ok.visibility = View.VISIBLE
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_choose_product
    }
}
