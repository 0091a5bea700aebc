/*
 * Lists the products for the current user_id with pull-to-refresh, and opens EditProductActivity
 * to add or edit one. onResume and pull-to-refresh call ProductPresenter.myProduct with that
 * user_id, and the presenter answers through myProduct(result), which refills the adapter's data.
 * The adapter is created in initViews but is only attached to rv_data when the first result
 * arrives. Its empty layout is set at that same moment.
 */
package eltabex.tms.activity.mine

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.adapter.MyProductAdapter
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.ProductBean
import eltabex.tms.modeview.ProductView
import eltabex.tms.presenter.ProductPresenter
import eltabex.tms.refreshView.PtrDefaultHandler
import eltabex.tms.refreshView.PtrFrameLayout
import eltabex.tms.refreshView.PtrHandler
import eltabex.tms.result.ProductListResult

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.activity_my_product.*

class MyProductActivity : BaseActivity<ProductPresenter>(), ProductView {
    override fun addProduct() {
        TODO("not implemented")
    }

    override fun editProduct() {
        TODO("not implemented")
    }

    override fun delProduct() {
        TODO("not implemented")
    }

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = ProductPresenter()
    }

    var adapter: MyProductAdapter? = null
    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
        // Opens the editor with no extras, unlike a row tap, which passes the chosen product.
        tv_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivity(Intent(mContext, EditProductActivity::class.java))
            }
        })
        refreshView.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_data, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mPresenter.myProduct(MyApplication.mUserInfo.userinfo.user_id, true)
            }
        })
        // Registered through ?., so it needs initViews to have created the adapter first. A tap
        // sends that row's ProductBean as the serializable extra "product".
        adapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                var bean = adapter.getItem(position) as ProductBean
                var bundle = Bundle()
                bundle.putSerializable("product", bean)
                startActivity(Intent(mContext, EditProductActivity::class.java).putExtras(bundle))
            }
        })

    }


    override fun myProduct(result: ProductListResult) {
        // Checks that refreshView is present before ending a running pull-to-refresh.
        if (refreshView != null) {
            if (refreshView.isRefreshing) {
                refreshView.refreshComplete()
            }
        }
        // rv_data has no adapter until the first result, so the binding and the empty view setup
        // happen once; later results skip this block.
        if (rv_data.adapter == null) {
            adapter?.bindToRecyclerView(rv_data)
            adapter?.setEmptyView(R.layout.empty_view_product_list)
        }
        // Writes through adapter.data rather than the list field; !! throws if the adapter has not
        // been created yet.
        adapter!!.data.clear()
        adapter!!.data.addAll(result.productlist)
        adapter?.notifyDataSetChanged()
    }

    override fun initLayout(): Int {
        return R.layout.activity_my_product
    }

    var list = mutableListOf<ProductBean>()
    // Builds the adapter over list and adds the divider, but leaves the adapter unattached;
    // myProduct attaches it.
    override fun initViews() {
        super.initViews()
        adapter = MyProductAdapter(R.layout.item_product, list)
        rv_data.layoutManager = LinearLayoutManager(mContext)
        val itemDecoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(mContext, R.drawable.divider_transparent_10)
        itemDecoration.setDrawable(drawable!!)
        rv_data.addItemDecoration(itemDecoration)

    }

    // Reloads on every return to the screen, so changes made in EditProductActivity show up.
    override fun onResume() {
        super.onResume()
        mPresenter.myProduct(MyApplication.mUserInfo.userinfo.user_id, false)
    }
}
