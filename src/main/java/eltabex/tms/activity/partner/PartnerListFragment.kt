/*
 * Shows the current user's partners as an alphabetically indexed list, with an optional header
 * row. onResume asks PartnerPresenter for the list. partnerList(ContactResult), the PartnerView
 * callback, then refills the shared list, updates the header's unread badge and passes the same
 * data to MainActivity's second fragment. A side IndexBar turns a tapped letter into an adapter
 * section and scrolls the RecyclerView there, adding one row when the header is shown. Tapping a
 * partner opens FriendInfoActivity with that partner's user_id.
 */
package eltabex.tms.activity.partner

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.activity.MainActivity
import eltabex.tms.activity.base.BaseFragment
import eltabex.tms.activity.fragment.PartnerFragment1
import eltabex.tms.adapter.SortPartnerAdapter
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.MPartnerBean
import eltabex.tms.bean.PartnerBean
import eltabex.tms.customview.IndexBar
import eltabex.tms.modeview.PartnerView
import eltabex.tms.presenter.PartnerPresenter
import eltabex.tms.result.ContactResult

import kotlinx.android.synthetic.main.fragment_partner_list.view.*

class PartnerListFragment : BaseFragment<PartnerPresenter>(), PartnerView {

    // Index letters for the side bar; "#" comes first and always scrolls to the very top rather
    // than to a section.
    private val LETTERS = arrayOf(
            "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    )
    var adapter: SortPartnerAdapter? = null

    // The adapter is built over this exact list object, so partnerList refills it in place instead
    // of replacing it, and getPartnerList hands out the same live instance.
    var list: MutableList<MPartnerBean> = mutableListOf()

    //为3时列表不显示头部
    var chooseType: Int = 2

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return layoutInflater.inflate(R.layout.fragment_partner_list, container, false)
    }

    var headView: View? = null

    override fun initViews(view: View?) {
        super.initViews(view)

        headView = View.inflate(mContext, R.layout.header_view_partner_list, null)
        if (headView != null) {
            val tvMyPhone: TextView? = headView!!.findViewById(R.id.tv_my_phone)
            // Throws if MyApplication.mUserInfo or its userinfo is null, so the user must be
            // loaded before this fragment builds its views.
            tvMyPhone?.text = "联系电话：" + MyApplication.mUserInfo!!.userinfo!!.phone
        }

        if (headView != null) {
            val tvUnreadCount: TextView? = headView!!.findViewById(R.id.tv_unread_count)
            // The badge starts empty and is filled in once partnerList reports newFriendCount.
            tvUnreadCount?.text = ""
        }

        adapter = SortPartnerAdapter(R.layout.item_sort_partner, list)
        adapter?.type = 2
        adapter?.setListener(object : SortPartnerAdapter.OnChildItemClickListener {
            override fun onChildItemClick(p: PartnerBean, sortKey: String, position: Int) {
                startActivity(Intent(mContext, FriendInfoActivity::class.java).putExtra("user_id", p.user_id))
            }
        })
        // chooseType is read here only once, so it has to be set before initViews runs to keep the
        // header off the list.
        if (chooseType != 3)
            adapter?.addHeaderView(headView)
        this.view!!.rv_data.layoutManager = LinearLayoutManager(mContext)
        this.view!!.rv_data.adapter = adapter

        //设置右侧索引字母
        this.view!!.qb_sort.indexs = LETTERS
        //设置选中字母的提示视图
        this.view!!.qb_sort.setSelectedIndexTextView(this.view!!.tv_index)
    }

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = PartnerPresenter()
    }


    override fun addListeners() {
        super.addListeners()

        view!!.qb_sort.setOnIndexChangedListener(object : IndexBar.OnIndexChangedListener {
            override fun onIndexChanged(letter: String) {
                //根据字母进行定位
                val position: Int
                // For example, if getSortIndex("B") returns 5 and the header is shown, the list
                // scrolls to row 6.
                if (letter != "#") {
                    // The adapter sits below a header view whenever chooseType is not 3, so the
                    // section index is shifted by one then.
                    position = adapter!!.getSortIndex(letter) + if (chooseType != 3) 1 else 0
                } else {
                    position = 0
                }
                (view!!.rv_data.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
            }
        })
        if (headView != null) {
            val newPartner: RelativeLayout? = headView!!.findViewById(R.id.rl_new_partner)
            newPartner?.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            startActivity(Intent(mContext, NewFriendActivity::class.java));
                        }
                    }
            )
        }
    }


    override fun onResume() {
        super.onResume()
        mPresenter.partnerList(false)
    }


    // Pushes the same partner list into the second fragment of MainActivity when that slot holds
    // a PartnerFragment1, as it does after a restore too.
    override fun partnerList(result: ContactResult) {
        ((activity as MainActivity).mFragmentList!![1] as? PartnerFragment1)?.setPartnerList(result.partnerlist)
        val tvUnreadCount: TextView? = headView?.findViewById(R.id.tv_unread_count)
        tvUnreadCount?.text = result.newFriendCount.toString()
        // A count of 3 shows "3" on the badge, while a count of 0 or less hides the badge with
        // GONE.
        if (result.newFriendCount > 0) {
            tvUnreadCount?.visibility = View.VISIBLE
        } else {
            tvUnreadCount?.visibility = View.GONE
        }

        // Clearing and adding into the same list keeps the adapter's backing data current, and
        // notifyDataSetChanged then redraws the rows.
        list.clear()
        list.addAll(result.partnerlist)
        if (adapter != null)
            adapter!!.notifyDataSetChanged()
    }

    override fun forwardOrder() {
    }

    // Returns the live list, not a copy, so the caller sees later refreshes.
    fun getPartnerList(): List<MPartnerBean> {
        return list
    }
}
