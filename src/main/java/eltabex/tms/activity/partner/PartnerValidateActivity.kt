/*
 * Sends a partner request from the current user to the user named by the "user_id" extra, with the
 * typed note. The optional "partnerInfo" extra is kept so that, once addFriend() reports success,
 * the partner's display name and avatar can be registered with RongIM before a confirmation dialog
 * opens. Dismissing that dialog, or the one shown on a network error, leaves the screen through
 * onBackPressed.
 */
package eltabex.tms.activity.partner

import android.net.Uri
import android.text.TextUtils

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.PartnerBean
import eltabex.tms.dialog.CodeSendedDialog
import eltabex.tms.modeview.AddFriendView
import eltabex.tms.param.AddFriendParam
import eltabex.tms.presenter.AddFriendPresenter

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

import kotlinx.android.synthetic.main.activity_partner_validate.*

class PartnerValidateActivity : BaseActivity<AddFriendPresenter>(), AddFriendView {

    // Set only when the "partnerInfo" extra is present; addFriend checks isInitialized before
    // reading it.
    lateinit var pinfo: PartnerBean

    var friend_id = ""

    override fun getIntentData() {
        super.getIntentData()
        friend_id = intent.getStringExtra("user_id")

        if (intent.getSerializableExtra("partnerInfo") != null) {
            pinfo = intent.getSerializableExtra("partnerInfo") as PartnerBean
        }
    }

    override fun initPresenter() {
        super.initPresenter()

        mPresenter = AddFriendPresenter()
    }

    override fun addListeners() {
        super.addListeners()

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        tv_send.setOnClickListener {
            // Each tap sends a request built from the note text as it reads at that moment, with
            // the logged-in user's id as sender and friend_id as target; MyApplication.mUserInfo
            // and its userinfo must be non-null.
            mPresenter.addFriend(
                    AddFriendParam(
                            MyApplication.mUserInfo!!.userinfo!!.user_id,
                            friend_id,
                            et_note.text.toString()
                    )
            )
        }
    }


    override fun initLayout(): Int {
        return R.layout.activity_partner_validate
    }

    override fun addFriend() {
        if (::pinfo.isInitialized)
            setRongUserInfo(pinfo)
        var codeSendedDialog = CodeSendedDialog(mContext)
        codeSendedDialog?.show()
        codeSendedDialog?.setOnDismissListener{
            onBackPressed()
        }
    }


    private fun setRongUserInfo(p: PartnerBean?) {
        if (p != null) {
            // The shown name falls back from name_note to name to phone: an empty note with a
            // non-empty name gives the name, and both empty gives the phone. An empty avater_url
            // yields no Uri.
            var userInfo = UserInfo(
                    p.user_id,
                    if (TextUtils.isEmpty(p.name_note)) if (TextUtils.isEmpty(p.name)) p.phone else p.name else p.name_note,
                    if (TextUtils.isEmpty(p.avater_url)) null else Uri.parse(p.avater_url)
            )

            RongIM.getInstance().refreshUserInfoCache(userInfo)

            if (RongIM.getInstance() != null) {
                // The provider answers only for this partner's id and returns null for any other
                // id; the true flag asks RongIM to cache the returned info.
                val userInfoProvider =
                        RongIM.UserInfoProvider { id ->
                            if (p.user_id == id)
                                userInfo
                            else
                                null
                        }
                RongIM.setUserInfoProvider(userInfoProvider, true)
            }
        }

    }

    override fun onNetError() {
        var codeSendedDialog = CodeSendedDialog(mContext, 3)
        codeSendedDialog?.show()
        codeSendedDialog?.setOnDismissListener{
            onBackPressed()
        }
    }

}
