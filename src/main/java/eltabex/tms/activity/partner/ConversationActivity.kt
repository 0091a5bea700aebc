/*
 * Shows a RongIM chat with one partner. The target id and title come from the launching Uri, and
 * the activity registers itself with RongIM as location provider, conversation behavior listener
 * and send-message listener. On each resume it marks the app as chatting with that id and asks the
 * presenter for partner info. The presenter's answer, partnerInfo, stores the friend flag and
 * picks a title, and for friends it publishes a UserInfo to Rong. onSend then uses the friend flag
 * and the title to rewrite the sender shown on outgoing messages.
 */
package eltabex.tms.activity.partner

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.bean.PartnerBean
import eltabex.tms.modeview.PartnerInfoView
import eltabex.tms.presenter.PartnerInfoPresenter

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo

import kotlinx.android.synthetic.main.activity_conversation.*

class ConversationActivity : BaseActivity<PartnerInfoPresenter>(), PartnerInfoView, RongIM.LocationProvider, RongIM.ConversationBehaviorListener,RongIM.OnSendMessageListener {

    // Rong target id from the Uri, reused as the chatting user id, the presenter lookup key and
    // the extra passed to FriendInfoActivity.
    var sId = ""
    var partnerBean : PartnerBean? = null
    var title = ""
    // Starts true, so messages sent before partnerInfo arrives keep their original sender info in
    // onSend.
    var isFriend = true

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = PartnerInfoPresenter();
    }

    override fun initViews() {
        super.initViews()
        sId = intent.data.getQueryParameter("targetId")
        title = intent.data.getQueryParameter("title")
        // Any title containing "货主" is shown as that literal alone until partnerInfo may replace
        // it.
        if(title.contains("货主")){
            tv_title.setText("货主");
        }else{
            tv_title.setText(title);
        }
        RongIM.setLocationProvider(this);
        RongIM.setConversationBehaviorListener(this);
        RongIM.getInstance().setSendMessageListener(this)
    }

    override fun onResume() {
        super.onResume()
        myApplication.setChatting(true)
        myApplication.setChattingUserId(sId)
        // Fetched on every resume, so friend status and title are refreshed after returning from
        // other screens.
        mPresenter.partnerInfoByRong(sId)
    }

    override fun onPause() {
        super.onPause()
        myApplication.setChatting(false)
        myApplication.setChattingUserId("")
    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        iv_info.setOnClickListener {
            startActivity(Intent(mContext, FriendInfoActivity::class.java)
                    .putExtra("rong_id",sId))
        }
    }

    override fun partnerInfo(p: PartnerBean) {
        partnerBean = p
        // Only a value of exactly 1 counts as a friend.
        isFriend = p.isFriend == 1
        if(p.isFriend == 1){
            // Title falls back from name_note to name to phone, so an empty note with name "Li"
            // shows "Li".
            if(!TextUtils.isEmpty(p.name_note)){
                tv_title.setText(p.name_note)
            } else if(!TextUtils.isEmpty(p.name)){
                tv_title.setText(p.name)
            } else {
                tv_title.setText(p.phone)
            }
            // The info button is offered only to friends.
            iv_info.visibility = View.VISIBLE
            setRongUserInfo(p)
        } else {
            iv_info.visibility = View.GONE
        }

    }

    override fun delFriend() {

    }

    /**
     * 设置融云用户信息
     */
    private fun setRongUserInfo(p : PartnerBean?){
        p?.let {
            var name = ""
            if(TextUtils.isEmpty(p.name_note)){
                name = if(TextUtils.isEmpty(p.name)){
                    p.phone
                } else {
                    p.name
                }
            } else {
                name = p.name_note
            }
            // An empty avatar URL becomes a null Uri.
            val userInfo = UserInfo(p.user_id,name, if(TextUtils.isEmpty(p.avater_url)) null else Uri.parse(p.avater_url));
            RongIM.getInstance().refreshUserInfoCache(userInfo)
            if(RongIM.getInstance() != null){
                // The provider answers only for this partner's user_id and returns null for any
                // other id; true asks Rong to cache what it returns.
                RongIM.setUserInfoProvider({ s ->
                    if(p.user_id == s){
                        return@setUserInfoProvider userInfo
                    }
                    return@setUserInfoProvider null
                }, true)
            }
        }
    }


    override fun initLayout(): Int {
        return R.layout.activity_conversation
    }

    override fun onStartLocation(p0: Context?, p1: RongIM.LocationProvider.LocationCallback?) {

    }

    // Returning false from these callbacks leaves the event to Rong's default handling.
    override fun onMessageClick(p0: Context?, p1: View?, p2: Message?): Boolean {
        return false
    }

    override fun onMessageLinkClick(p0: Context?, p1: String?): Boolean {
        return false
    }

    override fun onMessageLongClick(p0: Context?, p1: View?, p2: Message?): Boolean {
        return false
    }

    override fun onUserPortraitClick(p0: Context?, p1: Conversation.ConversationType?, p2: UserInfo?): Boolean {
        return false
    }

    override fun onUserPortraitLongClick(p0: Context?, p1: Conversation.ConversationType?, p2: UserInfo?): Boolean {
        return false
    }

    override fun onSent(p0: Message?, p1: RongIM.SentMessageErrorCode?): Boolean {
        return false
    }

    override fun onSend(message: Message?): Message {
        var msg = tv_title.text.toString()
        if(!isFriend && message != null){
            var messageContent = message!!.getContent();
            if (messageContent != null) {
                val userId = userInfo.user_id
                // When the peer is not a friend, the sender's display name is rewritten from the
                // title: a title containing "货主" keeps the part after the first "-" (the whole
                // title when it has none), otherwise "货主-" is prefixed.
                val name = if (title.contains("货主"))  title.split("-").getOrElse(1) { title } else "货主-"+title
                // Only the name is rewritten; the id and avatar come from userInfo. For example,
                // title "货主-Wang" yields "Wang" and title "Wang" yields "货主-Wang".
                messageContent.setUserInfo(UserInfo(userId, name, if(TextUtils.isEmpty(userInfo.getAvatarUrl())) null else Uri.parse(userInfo.getAvatarUrl())))
            }
        }
        // The same message object is returned, with any replaced user info, for Rong to send.
        return message!!
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
