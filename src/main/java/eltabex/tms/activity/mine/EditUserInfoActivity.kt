/*
 * Edits one text value selected by the integer type extra: 1 is the nickname, 2 the company name
 * and 3 a friend's note name. initViews uses the type read in getIntentData to set the title, hint
 * and any length limit, and it prefills the saved value. The confirm button sends a note-name
 * update for type 3 or a user update otherwise. After a nickname update, this activity is
 * registered as the RongIM user info provider.
 */
package eltabex.tms.activity.mine

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.Toolbar
import android.text.InputFilter
import android.util.Log
import android.view.View
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.FileDataBean
import eltabex.tms.common.CommonUtils
import eltabex.tms.customview.CleanableEditText
import eltabex.tms.modeview.UpdateUserView
import eltabex.tms.param.UpdateUserParam
import eltabex.tms.presenter.UpdateUserPresenter
import eltabex.tms.result.LoginResult

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

class EditUserInfoActivity : BaseActivity<UpdateUserPresenter>(),UpdateUserView, RongIM.UserInfoProvider {
    override fun uploadFile(result: FileDataBean?) {
    }

    /**
     * Sends the noteChange broadcast to any registered receiver, then closes the screen.
     */
    override fun updateNoteName() {
        sendBroadcast(Intent("eltabex.tms.noteChange"))
        onBackPressed()
    }

    /**
     * Answers only for the id equal to userInfo.user_id and returns null otherwise. The name falls
     * back from name to phone to a fixed prefix plus the id, and the avatar is null when no URL is
     * stored.
     */
    override fun getUserInfo(userid: String): UserInfo? {
        Log.d("getUserInfo",userid)
        if(userInfo.user_id == userid){
            val userName  = if (!CommonUtils.isEmpty(MyApplication.mUserInfo.userinfo.name))
                MyApplication.mUserInfo.userinfo.name
            else if (!CommonUtils.isEmpty(MyApplication.mUserInfo.userinfo.phone))
                MyApplication.mUserInfo.userinfo.phone
            else "游客" + userid

            val userIcon =  if (!CommonUtils.isEmpty(MyApplication.mUserInfo.userinfo.avatarUrl))
                            Uri.parse(MyApplication.mUserInfo.userinfo.avatarUrl) else null
            // The same values are set as the current user and written to the cache, as well as
            // returned.
            RongIM.getInstance().setCurrentUserInfo(UserInfo(userid,userName,userIcon))
            RongIM.getInstance().refreshUserInfoCache(UserInfo(userid,userName,userIcon))
            return UserInfo(userid,userName,userIcon)
        }

        return null

    }


    override fun initPresenter() {
        super.initPresenter()
        mPresenter = UpdateUserPresenter()
    }

    /**
     * getIntentData overwrites these defaults. A missing type extra becomes 1, the nickname case.
     */
    var type : Int? = 0
    var value : String? = ""
    var friend_id : String? = ""

    override fun getIntentData() {
        super.getIntentData()
        type = intent.getIntExtra("type",1)
        value = intent.getStringExtra("value")
        friend_id = intent.getStringExtra("friend_id")
    }

    override fun updateUser(result: LoginResult) {
        MyApplication.mUserInfo.saveUserinfo(result.userinfo)
        // Only a nickname change re-registers the provider. A company name change just saves and
        // closes.
        if(type == 1){
            RongIM.setUserInfoProvider(this, true)
        }
        onBackPressed()
    }

    override fun addListeners() {
        super.addListeners()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Type 3 uses the note-name call, and friend_id!! throws if that extra is absent.
                // Types 1 and 2 share updateUser, with type 1 sent as "2" and any other type as
                // "3".
                when(type){
                    3 -> mPresenter.updateNoteName(friend_id!!,findViewById<CleanableEditText>(R.id.et_value).text.toString())
                    else -> mPresenter.updateUser(UpdateUserParam(MyApplication.mUserInfo.userinfo.user_id,
                            if(type==1) "2" else "3",
                            findViewById<CleanableEditText>(R.id.et_value).text.toString()))
                }

            }
        })
    }

    override fun initViews() {
        super.initViews()
        when(type){
            1 -> {
                findViewById<TextView>(R.id.tv_title).text = "修改昵称"
                findViewById<CleanableEditText>(R.id.et_value).hint = "请输入昵称"
            }
            2 -> {
                // Only the company name is capped, at 40 characters.
                findViewById<CleanableEditText>(R.id.et_value).filters = arrayOf(InputFilter.LengthFilter(40))
                findViewById<TextView>(R.id.tv_title).text = "公司名称"
                findViewById<CleanableEditText>(R.id.et_value).hint = "请输入公司名称"
            }
            3 -> {
                findViewById<TextView>(R.id.tv_title).text = "好友备注"
                findViewById<CleanableEditText>(R.id.et_value).hint = "请输入备注"
            }
        }

        // The saved value is prefilled only when it is non-empty, leaving the hint visible
        // otherwise.
        if(!CommonUtils.isEmpty(value)){
            findViewById<CleanableEditText>(R.id.et_value).setText(value)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_edit_user_info
    }


}
