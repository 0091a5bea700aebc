package eltabex.tms.activity.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import eltabex.tms.R
import eltabex.tms.activity.SearchActivity
import eltabex.tms.activity.base.BaseFragment
import eltabex.tms.activity.partner.ContactMatchActivity
import eltabex.tms.activity.partner.PartnerListFragment
import eltabex.tms.activity.partner.SysMessageActivity
import eltabex.tms.bean.PartnerBean
import eltabex.tms.modeview.MessageListView
import eltabex.tms.presenter.MessagePresenter
import eltabex.tms.result.ContactResult
import eltabex.tms.result.MessageListResult
import eltabex.tms.util.GsonTools

import com.baidu.mobstat.StatService

import io.rong.imkit.RongIM
import io.rong.imkit.fragment.ConversationListFragment
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

import kotlinx.android.synthetic.main.fragment_partner.*

class PartnerFragment : BaseFragment<MessagePresenter>(), MessageListView {

    var msgResult: MessageListResult? = null

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View = layoutInflater.inflate(R.layout.fragment_partner,container,false)

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = MessagePresenter()
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause under the same page name.
        StatService.onPageStart(mContext, "伙伴列表")
        // Reloads page 1 on every resume so the unread dot and the latest system message stay
        // current.
        mPresenter.messageList(1,true)
    }
    override fun onPause() {
        super.onPause()
        StatService.onPageEnd(mContext, "伙伴列表")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            // Hiding and showing this fragment does not call onResume, so page 1 is reloaded here
            // as well.
            mPresenter.messageList(1,true)
        }
    }

    override fun addListeners() {
        super.addListeners()
        //搜索
        rl_search.setOnClickListener{
            // Hands the search screen the current partner list as a JSON string.
            startActivity(Intent(mContext,SearchActivity::class.java).putExtra("type",2).putExtra("partnerList",GsonTools.createGsonString(pf!!.getPartnerList())))
        }

        //添加
        tv_add.setOnClickListener{startActivity(Intent(mContext,ContactMatchActivity::class.java))}

        rg_tab.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rb_left->{
                    // Repeats the bar logic from messageList, because a result may have arrived
                    // while the partner tab hid the bar.
                    if (msgResult?.messageList != null && msgResult?.messageList!!.size >0){
                        sys_msg.visibility = View.VISIBLE
                        tv_msg.text = msgResult?.messageList!![0].title
                        tv_time.text = msgResult?.messageList!![0].addtime
                    }else{
                        sys_msg.visibility = View.GONE
                    }
                    if (cf!!.isAdded){
                        // The tags "message" and "partner" must match the lookups in initViews, or
                        // a restore creates duplicate fragments.
                        mFragmentManager!!.beginTransaction().hide(pf).show(cf).commit()
                    }else{
                        mFragmentManager!!.beginTransaction().hide(pf).add(R.id.fl_container,cf,"message").commit()
                    }
                    // messageList reads mSelected to keep the system message bar hidden on the
                    // partner tab.
                    mSelected=0
                }
                R.id.rb_right->{
                    sys_msg.visibility = View.GONE
                    if (pf!!.isAdded){
                        mFragmentManager!!.beginTransaction().hide(cf).show(pf).commit()
                    }else{
                        mFragmentManager!!.beginTransaction().hide(cf).add(R.id.fl_container,pf,"partner").commit()
                    }
                    mSelected=1
                }
            }
        }
        sys_msg.setOnClickListener{
            startActivity(Intent(mContext,SysMessageActivity::class.java))
        }
    }

    override fun initViews(view: View?) {
        super.initViews(view)

        RongIM.getInstance().getConversationList(object : RongIMClient.ResultCallback<List<Conversation>>() {
            override fun onSuccess(conversations: List<Conversation>?) {

            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                TODO("not implemented")
            }
        })

        mFragmentManager = childFragmentManager
        // After a restore the child fragments are back under their tags, and are reused.
        cf = mFragmentManager!!.findFragmentByTag("message") as? ConversationListFragment ?: ConversationListFragment()
        val uri: Uri = Uri.parse("rong://" + mContext.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.name, "false") //私聊
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.name, "false") //公共服务号
                .appendQueryParameter(Conversation.ConversationType.PUSH_SERVICE.name, "false") //推送服务
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.name, "false") //系统
                .build()
        cf?.uri = uri
        // Reused under the "partner" tag after a restore, like cf, so the tab switches below find
        // it already added.
        pf = mFragmentManager!!.findFragmentByTag("partner") as? PartnerListFragment ?: PartnerListFragment()
        // Only the chats list is attached at start; the partner list is attached on the first
        // switch to the right tab. Checking isAdded keeps a restored fragment from being added
        // twice.
        if (!cf!!.isAdded) mFragmentManager!!.beginTransaction().add(R.id.fl_container,cf,"message").commit()
    }


    var cf:ConversationListFragment?= null
    var pf:PartnerListFragment?=null

    var mFragmentManager: FragmentManager? = null

    var mSelected=0
    // 0 and 1 match the mSelected values set by the tab listener.
    private fun setSelect(position:Int){
        when(position){
            0->{
                rb_left.isChecked = true
            }
            1->{
                rb_right.isChecked = true
            }
        }
    }

    override fun partnerInfo(m: PartnerBean) {

    }

    override fun partnerList(result: ContactResult) {

    }

    override fun messageList(m: MessageListResult) {
        msgResult = m
        if(m.unread_count > 0){
            iv_has_unread.visibility = View.VISIBLE
        }else{
            iv_has_unread.visibility = View.GONE
        }

        val msgLis = m.messageList
        // The system message bar shows on the chats side only.
        if(msgLis != null && msgLis.size > 0 && mSelected == 0){
            sys_msg.visibility = View.VISIBLE
            tv_msg.text = msgLis!![0].title
            tv_time.text = msgLis!![0].addtime
        }else{
            sys_msg.visibility = View.GONE
        }
    }

}
