package eltabex.tms.activity.partner

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager

import eltabex.tms.R
import eltabex.tms.activity.SearchActivity
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.activity.mine.MyCarActivity
import eltabex.tms.adapter.SysMessageAdapter
import eltabex.tms.bean.MessageInfo
import eltabex.tms.bean.PartnerBean
import eltabex.tms.modeview.MessageListView
import eltabex.tms.presenter.MessagePresenter
import eltabex.tms.result.ContactResult
import eltabex.tms.result.MessageListResult

import kotlinx.android.synthetic.main.activity_sys_message.*

/**
 * 系统消息, loaded a page at a time as the list scrolls.
 */
class SysMessageActivity : BaseActivity<MessagePresenter>(), MessageListView {

    var page = 1
    var list: MutableList<MessageInfo> = mutableListOf()
    var adapter: SysMessageAdapter? = null

    override fun initLayout(): Int = R.layout.activity_sys_message

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = MessagePresenter()
    }

    override fun initViews() {
        super.initViews()
        adapter = SysMessageAdapter(R.layout.item_sys_message, list)
        rv_data.layoutManager = LinearLayoutManager(mContext)
        val divider = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        divider.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider_transparent_10)!!)
        rv_data.addItemDecoration(divider)
        adapter?.bindToRecyclerView(rv_data)
        // Load-more stays off until a page has come back with messages.
        adapter?.setEnableLoadMore(false)
    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        adapter?.setOnLoadMoreListener {
            page++
            mPresenter.messageList(page, true)
        }
        // The message carries no ids, so order messages open the order or waybill search and the
        // others the car or new-friend list they are about.
        adapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_toView) {
                when (list[position].type) {
                    2 -> startActivity(Intent(mContext, MyCarActivity::class.java))
                    4 -> startActivity(Intent(mContext, NewFriendActivity::class.java))
                    6 -> startActivity(Intent(mContext, SearchActivity::class.java).putExtra("type", 1))
                    else -> startActivity(Intent(mContext, SearchActivity::class.java).putExtra("type", 0))
                }
            }
        }
    }

    override fun requestOnCreate() {
        super.requestOnCreate()
        mPresenter.messageList(page, false)
    }

    override fun messageList(m: MessageListResult) {
        // Page 1 replaces the rows; later pages are appended.
        if (page == 1) list.clear()
        val messages = m.messageList ?: listOf()
        list.addAll(messages)
        adapter?.notifyDataSetChanged()
        adapter?.loadMoreComplete()
        // An empty page means there is nothing further to load.
        adapter?.setEnableLoadMore(messages.isNotEmpty())
    }

    override fun partnerList(result: ContactResult) {
        TODO("not implemented")
    }

    override fun partnerInfo(m: PartnerBean) {
        TODO("not implemented")
    }
}
