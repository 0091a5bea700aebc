/*
 * Runs the phone-and-password login screen and then connects to RongIM chat. A tap on the login
 * button is checked on the client first, and only then is it passed to the presenter's toLogin.
 * The presenter's login, autoLogin and relogin callbacks all save the user info and call
 * connectRong on the UI thread with the returned token. A successful connection asks the presenter
 * for the partner list and opens MainActivity. The partnerList callback then installs a RongIM
 * user-info provider built from that list. The time field lets a rejected token trigger only one
 * reLogin.
 */
package eltabex.tms.activity.login

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast

import eltabex.tms.R
import eltabex.tms.activity.MainActivity
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.MPartnerBean
import eltabex.tms.modeview.LoginView
import eltabex.tms.presenter.LoginPresenter
import eltabex.tms.result.ContactResult
import eltabex.tms.result.LoginResult
import eltabex.tms.util.RegexUtils
import eltabex.tms.util.ToastUtil

import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.UserInfo

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity<LoginPresenter>(), LoginView, View.OnClickListener {

    override fun initLayout(): Int {
        return R.layout.activity_login
    }

    override fun initPresenter() {
        super.initPresenter()
        // The presenter must be assigned here, since onClick and the connection callbacks use
        // mPresenter without a null check.
        mPresenter = LoginPresenter()
    }

    override fun initViews() {
        super.initViews()
        // The login screen becomes the only tracked activity, so a return here after logout leaves
        // nothing behind it.
        MyApplication.getInstance().removeAllActivity()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reusing an existing instance clears the old password but keeps the phone number.
        et_pwd.setText("")
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back leaves the whole app rather than going back to an earlier screen.
        MyApplication.getInstance().exit()
    }

    override fun isImmersionBarTransparent(): Boolean {
        return true
    }

    override fun keyboardEnable(): Boolean {
        return false
    }

    override fun addListeners() {
        super.addListeners()
        // Watches the root layout so the register link is scrolled into view when the soft
        // keyboard opens.
        addLayoutListener(containerView, tv_register)
        tv_login.setOnClickListener(this)
        tv_register.setOnClickListener(this)
        tv_forget_pwd.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_forget_pwd -> {
                //forget password
                startActivity(Intent(mContext, RegisterActivity::class.java).putExtra("type", 1))
            }

            R.id.tv_register -> {
                startActivity(Intent(mContext, RegisterActivity::class.java).putExtra("type", 0))
            }

            R.id.tv_login -> {
                // Checks run in order: phone blank, phone format, password blank, password under 6
                // characters. Only the first failure is shown as a toast, and a request is sent
                // only when every check passes.
                if (!checkBlank(et_phone, getString(R.string.phone_blank))) {
                    if (!RegexUtils.checkMobile(et_phone.text.toString())) {
                        ToastUtil.show(getString(R.string.phone_err))
                    } else {
                        if (!checkBlank(et_pwd, getString(R.string.pwd_blank))) {
                            if (et_pwd.text.toString().length < 6) {
                                ToastUtil.show(getString(R.string.pwd_short))
                            } else {
                                mPresenter.toLogin(et_phone.text.toString(), et_pwd.text.toString())
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    fun addLayoutListener(main: View, scroll: View) {
        main.getViewTreeObserver().addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val rect = Rect();
                    main.getWindowVisibleDisplayFrame(rect);
                    // The root height minus the visible frame's bottom is the height hidden by the
                    // keyboard.
                    val mainInvisibleHeight =
                        main.getRootView().getHeight() - rect.bottom;//计算出键盘的高度
                    // The keyboard counts as open only when more than a quarter of the root is
                    // hidden. For example, a 2000px root with rect.bottom at 1200 hides 800px,
                    // which is more than 500.
                    if (mainInvisibleHeight > main.getRootView().getHeight() / 4) {
                        //输入框高度
                        val location = IntArray(2)
                        scroll.getLocationInWindow(location);
                        //计算main视图滚动高度
                        var srollHeight =
                            (location[1] + scroll.getHeight() - rect.bottom);
                        main.scrollTo(0, srollHeight);
                    } else {
                        // keyboard probably just became hidden
                        main.scrollTo(0, 0);
                    }
                }
            })
    }

    // Returns true and shows message when the field is empty or only whitespace. It returns false
    // otherwise, so callers go on only on false.
    fun checkBlank(view: TextView, message: String): Boolean {
        if (view.text.toString().isBlank()) {
            ToastUtil.show(message)
            return true
        } else {
            return false
        }
    }

    override fun login(result: LoginResult) {
        MyApplication.mUserInfo.saveUserinfo(result.userinfo)
        // The connection is started on the UI thread because its callbacks touch views and start
        // activities.
        runOnUiThread {
            connectRong(result.userinfo.rong_token)
        }
    }

    override fun autoLogin(result: LoginResult) {
        MyApplication.mUserInfo.saveUserinfo(result.userinfo)
        runOnUiThread {
            connectRong(result.userinfo.rong_token)
        }
    }

    override fun autoLoginFail() {
    }

    override fun register(result: LoginResult) {
        TODO("not implemented")
    }

    override fun resetPassword() {
        TODO("not implemented")
    }

    override fun getCode(code: String) {
        TODO("not implemented")
    }


    // Counts reLogin attempts made after a rejected token. Each LoginActivity instance makes at
    // most one attempt.
    var time = 0;


    fun connectRong(token: String) {
        RongIM.connect(
            token,
            object : RongIMClient.ConnectCallback() {
                override fun onTokenIncorrect() {
                    Log.e("TAG", "参数错误")
                    if (time == 0) {
                        runOnUiThread {
                            // Logs in again with the credentials still in the fields, to get a new
                            // token. The relogin callback then calls connectRong a second time.
                            mPresenter.reLogin(et_phone.text.toString(), et_pwd.text.toString())
                            time += 1
                        }
                    }

                }

                override fun onSuccess(userId: String?) {
                    Log.e("TAG", "成功")
                    // Requests the partner list, whose answer arrives in partnerList. The activity
                    // is then opened only if a user id came back.
                    mPresenter.partnerList(false)
                    userId?.let {
                        startActivity(Intent(mContext, MainActivity::class.java))
                        finish()
                    }
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    Log.e("TAG", "失败")
                    Toast.makeText(this@LoginActivity, errorCode?.value.toString(), Toast.LENGTH_SHORT)
                        .show()
                }
            })
    }

    override fun relogin(result: LoginResult) {
        MyApplication.mUserInfo.saveUserinfo(result.userinfo)
        runOnUiThread {
            connectRong(result.userinfo.rong_token)
        }
    }

    override fun partnerList(result: ContactResult) {
        setRongUserInfo(result.partnerlist)
    }

    private fun setRongUserInfo(plist: List<MPartnerBean>) {
        // An empty list installs no provider, so any provider set earlier stays in place.
        if (plist.size > 0 && RongIM.getInstance() != null) {
            RongIM.setUserInfoProvider(object : RongIM.UserInfoProvider {
                override fun getUserInfo(user_id: String?): UserInfo? {
                    // Searches each partner's nested list in turn and returns the first entry
                    // whose user_id matches. It returns null when none matches. The display name
                    // prefers name_note over name, and the avatar Uri is set only when a URL is
                    // present.
                    plist.forEach {
                        it.list?.forEach {
                            if (it.user_id == user_id) {
                                return UserInfo(
                                    it.user_id,
                                    if (TextUtils.isEmpty(it.name_note)) it.name else it.name_note,
                                    if (!TextUtils.isEmpty(it.avater_url)) Uri.parse(
                                        it.avater_url
                                    ) else null
                                )
                            }
                        }
                    }
                    return null
                }
            }, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any loading dialog still showing, so it does not outlive the activity window.
        loadingDialog?.dismiss()
    }

}
