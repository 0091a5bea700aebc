/*
 * Shows one partner's profile and lets the user start a private chat, edit the note name or delete
 * the friend. The lookup key comes from the intent as either a user id or a rong id, and onResume
 * asks the presenter for the profile by whichever is present. The presenter answers through
 * partnerInfo, which stores the bean in p, fills the views and registers the partner's name and
 * avatar with RongIM. The click handlers read p, so chatting and note editing do nothing until it
 * has arrived. After a delete succeeds, delFriend removes the chat conversation, broadcasts the
 * change and closes the screen.
 */
package eltabex.tms.activity.partner

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.activity.mine.EditUserInfoActivity
import eltabex.tms.bean.PartnerBean
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.dialog.ConfirmNoticeDialog
import eltabex.tms.modeview.PartnerInfoView
import eltabex.tms.presenter.PartnerInfoPresenter
import eltabex.tms.util.GlideUtils

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.UserInfo

/**
 * 好友详细信息
 */
class FriendInfoActivity : BaseActivity<PartnerInfoPresenter>(), PartnerInfoView {

    /**
     * Read from the "user_id" extra. When it is empty, the profile is fetched by rongId instead.
     */
    var userId: String? = null
    var rongId: String? = null
    /**
     * Stays null until the presenter delivers the profile, then is replaced on every refresh.
     */
    var p: PartnerBean? = null
    var mDialog: ConfirmNoticeDialog? = null

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = PartnerInfoPresenter()
    }

    override fun getIntentData() {
        super.getIntentData()
        userId = intent.getStringExtra("user_id")
        rongId = intent.getStringExtra("rong_id")
    }

    override fun initViews() {
        super.initViews()
        // A rong id in the intent hides the send-message action.
        if (!TextUtils.isEmpty(rongId)) {
            findViewById<TextView>(R.id.tv_sendMsg).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_sendMsg).visibility = View.VISIBLE
        }
        // String?.equals is null-safe, so a null userId matches only when userInfo.user_id is also
        // null. Viewing your own profile hides every action.
        if (userId.equals(userInfo.user_id)) {
            findViewById<TextView>(R.id.text10).visibility = View.GONE
            findViewById<TextView>(R.id.tv_note).visibility = View.GONE
            findViewById<TextView>(R.id.tv_sendMsg).visibility = View.GONE
            findViewById<TextView>(R.id.tv_delFriend).visibility = View.GONE
        }
    }

    override fun addListeners() {
        super.addListeners()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.tv_sendMsg).setOnClickListener {
            // The display name prefers the note, then the name, then the phone. For example, an
            // empty note with name "Li" gives "Li". The screen finishes even when RongIM has no
            // instance.
            if (this.p != null) {
                if (RongIM.getInstance() != null) {
                    //聊天
                    var name =
                        if (!TextUtils.isEmpty(p?.name_note)) p!!.name_note
                        else if (!TextUtils.isEmpty(p?.name)) p!!.name
                        else p!!.phone
                    RongIM.getInstance().startPrivateChat(mContext, p!!.user_id, name)
                }
                finish()
            }
        }
        findViewById<TextView>(R.id.tv_delFriend).setOnClickListener {
            // The dialog is built once and reused, so its message keeps the name that p had at the
            // first tap.
            if (mDialog == null) {
                mDialog = ConfirmNoticeDialog(mContext)
                mDialog?.setMsg("将联系人‘${p?.name}’删除,同时将我从对方联系人列表移除？")
                mDialog?.setListener(object : DialogOptionCallback {
                    override fun onConfirm() {
                        mPresenter.delFriend(p!!.user_id!!)
                    }

                    override fun onCancel() {
                    }
                })
            }
            mDialog?.show()
        }
        findViewById<TextView>(R.id.tv_note).setOnClickListener {
            if (p != null) {
                // Falls back to p.user_id when the screen was opened by rong id. It passes type 3
                // and the current note as the value to edit.
                startActivity(
                    Intent(mContext, EditUserInfoActivity::class.java)
                        .putExtra(
                            "friend_id",
                            if (TextUtils.isEmpty(this@FriendInfoActivity.userId)) p?.user_id else this@FriendInfoActivity.userId
                        )
                        .putExtra("type", 3)
                        .putExtra("value", p?.name_note)
                )
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // The profile is reloaded on every resume, so a note saved in EditUserInfoActivity shows
        // up on return. With no userId, rongId must be set.
        if (TextUtils.isEmpty(userId)) mPresenter.partnerInfoByRong(rongId!!)
        else mPresenter.partnerInfo(userId!!)
    }

    /**
     * Called by the presenter with the loaded profile. Empty name, real name, company or note
     * fields get fallback text.
     */
    override fun partnerInfo(p: PartnerBean) {
        this.p = p
        GlideUtils.LoadCircleImage(mContext, p.avater_url, findViewById<ImageView>(R.id.iv_head), R.mipmap.default_head)
        if (TextUtils.isEmpty(p.name)) findViewById<TextView>(R.id.tv_name).text = p.phone
        else findViewById<TextView>(R.id.tv_name).text = p.name
        if (TextUtils.isEmpty(p.real_name)) findViewById<TextView>(R.id.tv_real_name).text = "未认证"
        else findViewById<TextView>(R.id.tv_real_name).text = "实名认证：" + p.real_name
        if (!TextUtils.isEmpty(p.company_name)) findViewById<TextView>(R.id.tv_company).text = p.company_name
        else findViewById<TextView>(R.id.tv_company).text = "无"
        findViewById<TextView>(R.id.tv_phone).text = p.phone
        if(TextUtils.isEmpty(p.name_note)) findViewById<TextView>(R.id.tv_note).text = "设置备注"
        else findViewById<TextView>(R.id.tv_note).text = p.name_note

        setRongUserInfo(p)
    }


    /**
     * The cached UserInfo uses the same note, name, phone order as the chat title. An empty avatar
     * URL gives a null Uri. The provider answers only for this partner's id and returns null for
     * any other id.
     */
    private fun setRongUserInfo(p: PartnerBean?) {
        if (p != null) {
            val info: UserInfo? =
                UserInfo(
                    p.user_id, if (TextUtils.isEmpty(p.name_note))
                        if (TextUtils.isEmpty(p.name)) p.phone
                        else p.name
                    else p.name_note, if (TextUtils.isEmpty(p.avater_url))
                        null
                    else
                        Uri.parse(p.avater_url)
                )
            RongIM.getInstance().refreshUserInfoCache(info)
            if (RongIM.getInstance() != null) RongIM.setUserInfoProvider(object : RongIM.UserInfoProvider {
                override fun getUserInfo(id: String?): UserInfo? {
                    return if (p.user_id == id) info
                    else null
                }
            }, true)
        }
    }

    /**
     * Called by the presenter once the delete has gone through. The conversation is keyed by
     * rongId when present, else by userId. Receivers of "eltabex.tms.partnerDel" can react to the
     * removal.
     */
    override fun delFriend() {
        val targetId = if (!TextUtils.isEmpty(this.rongId)) this.rongId else userId
        if (!TextUtils.isEmpty(targetId)) {
            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetId)
            sendBroadcast(Intent("eltabex.tms.partnerDel"))
        }
        finish()
    }

    override fun initLayout(): Int = R.layout.activity_friend_info


}
