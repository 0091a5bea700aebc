/*
 * Shows pending friend invitations and already accepted friends in two lists. The presenter fills
 * both through newFriendList. Accepting an invitation calls passAdd, which reloads both lists so
 * the entry moves across. The lists also reload on every resume.
 */
package eltabex.tms.activity.partner

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.activity.SearchActivity
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.adapter.NewPartnerAdapter
import eltabex.tms.bean.PartnerBean
import eltabex.tms.modeview.NewFriendView
import eltabex.tms.presenter.NewFriendPresenter
import eltabex.tms.result.NewFriendListResult
import eltabex.tms.util.GsonTools

/**
 * 新的朋友
 */
class NewFriendActivity : BaseActivity<NewFriendPresenter>(), NewFriendView {

    /**
     * The adapters hold these same list objects, so new data is copied in with clear and addAll
     * rather than by reassigning the lists.
     */
    var invitList: MutableList<PartnerBean> = arrayListOf()
    var passList: MutableList<PartnerBean> = arrayListOf()
    var adapter1: NewPartnerAdapter? = null//新好友列表1
    var adapter2: NewPartnerAdapter? = null//新好友列表2

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = NewFriendPresenter()
    }

    override fun initViews() {
        super.initViews()
        adapter1 = NewPartnerAdapter(R.layout.item_partner, invitList)
        adapter2 = NewPartnerAdapter(R.layout.item_partner, passList)
        // Vertical scrolling is disabled in both lists.
        findViewById<RecyclerView>(R.id.rv_invite).layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean = false
        }
        findViewById<RecyclerView>(R.id.rv_passed).layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean = false
        }
        findViewById<RecyclerView>(R.id.rv_invite).adapter = adapter1
        findViewById<RecyclerView>(R.id.rv_passed).adapter = adapter2
    }

    override fun onResume() {
        super.onResume()
        mPresenter.newFriendList()
    }

    override fun addListeners() {
        super.addListeners()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.tv_add_contact).setOnClickListener {
            startActivity(Intent(mContext, ContactMatchActivity::class.java))
        }
        // Only the invite list has a handler. A click on any child view of an item accepts that
        // item by its user id.
        adapter1?.setOnItemChildClickListener { adapter, view, position ->
            mPresenter.passAdd((adapter.getItem(position) as PartnerBean).user_id!!)
        }

        // Opens search with type 6 and a Gson encoding of an empty string as the partner list.
        findViewById<RelativeLayout>(R.id.rl_search).setOnClickListener {
            startActivity(
                Intent(mContext, SearchActivity::class.java)
                    .putExtra("type", 6)
                    .putExtra("partnerList", GsonTools.createGsonString(""))
            )
        }
    }

    override fun newFriendList(m: NewFriendListResult) {
        invitList.clear()
        invitList.addAll(m.inviteList)
        passList.clear()
        passList.addAll(m.pastList)
        adapter1?.notifyDataSetChanged()
        adapter2?.notifyDataSetChanged()

        // Shows the addTime of the first accepted entry. The label is hidden when there are none.
        if (m.pastList != null && m.pastList.size > 0){
            findViewById<TextView>(R.id.tv_time_date).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_time_date).text = m.pastList[0].addTime
        }else{
            findViewById<TextView>(R.id.tv_time_date).visibility = View.GONE
        }
    }

    override fun passAdd() {
        mPresenter.newFriendList()
    }

    override fun initLayout(): Int = R.layout.activity_new_friend

}
