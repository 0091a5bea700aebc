/*
 * A single screen handles both account registration and password reset, chosen by an integer
 * "type" read from the launching intent. Button clicks check the inputs locally and show a toast
 * for the first problem found; only then do they call LoginPresenter. The presenter answers
 * through the LoginView callbacks. getCode locks the code button and starts a countdown whose
 * onFinish unlocks it, while register and resetPassword show a toast and open LoginActivity.
 */
package eltabex.tms.activity.login

import android.content.Intent
import android.os.CountDownTimer
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.modeview.LoginView
import eltabex.tms.presenter.LoginPresenter
import eltabex.tms.result.ContactResult
import eltabex.tms.result.LoginResult
import eltabex.tms.util.RegexUtils
import eltabex.tms.util.ToastUtil
import kotlinx.android.synthetic.main.activity_register.*

/**
- @Descreption 注册/忘记密码
 */
class RegisterActivity : BaseActivity<LoginPresenter>(), LoginView {

    var type = 0 //注册：0  忘记密码：1

    // The countdown runs for 60000 ms and ticks every 1000 ms, so the code button stays locked for
    // about a minute after each successful request.
    val timer = object : CountDownTimer(60000, 1000) {
        // Undoes the grey, disabled state that getCode applied, so the user can request a new
        // code.
        override fun onFinish() {
            tv_get_code.setBackgroundResource(R.mipmap.get_code_border_blue)
            tv_get_code.setTextColor(resources.getColor(R.color.theme_blue))
            tv_get_code.text = getString(R.string.text_get_code)
            tv_get_code.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division drops the fraction, so 59500 ms remaining shows as 59s.
            tv_get_code.text = "重新获取${millisUntilFinished / 1000}s"
        }
    }

    override fun getIntentData() {
        super.getIntentData()
        // If the extra is missing, the screen falls back to registration mode. Any value other
        // than 0 or 1 leaves the title unchanged, and confirm then calls neither presenter method.
        type = intent.getIntExtra("type", 0)
    }

    override fun initLayout(): Int {
        return R.layout.activity_register
    }

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = LoginPresenter()
    }


    override fun initViews() {
        super.initViews()
        when (type) {
            0 -> tv_title.text = "注册"
            1 -> tv_title.text = "忘记密码"
        }
    }


    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        tv_get_code.setOnClickListener {
            if (et_phone.checkBlank(getString(R.string.phone_blank))) return@setOnClickListener
            if (!RegexUtils.checkMobile(et_phone.text.toString())) {
                ToastUtil.show(getString(R.string.phone_err))
                return@setOnClickListener
            }
            // The mode is sent as its decimal string, for example "1" in reset mode.
            mPresenter.getCode(et_phone.text.toString(), type.toString())
        }

        // The checks run in a fixed order, and the first failure returns. Only one toast appears
        // per click, and the presenter is called only when every check passes.
        tv_confirm.setOnClickListener {
            //手机号有效性
            if (et_phone.checkBlank(getString(R.string.phone_blank))) return@setOnClickListener
            if (!RegexUtils.checkMobile(et_phone.text.toString())) {
                ToastUtil.show(getString(R.string.phone_err))
                return@setOnClickListener
            }
            //验证码是否为空
            if (et_code.checkBlank(getString(R.string.code_blank))) return@setOnClickListener
            //密码是否为空
            if (et_pwd.checkBlank(getString(R.string.pwd_blank))) return@setOnClickListener
            //密码是否长度符合
            if (et_pwd.length() < 6 || et_pwd.length() > 20) {
                // Reached when the password is shorter than 6 or longer than 20 characters. For
                // example, 5 or 21 characters are rejected, while 6 and 20 are accepted.
                ToastUtil.show(getString(R.string.pwd_short))
                return@setOnClickListener
            }
            if (et_pwd_again.checkBlank(getString(R.string.pwd_again_blank))) return@setOnClickListener
            //两次密码是否相同
            if (et_pwd.text.toString() != et_pwd_again.text.toString()) {
                ToastUtil.show(getString(R.string.pwds_not_same))
                return@setOnClickListener
            }
            when (type) {
                0 //注册
                -> {
                    mPresenter.userRegister(et_phone.text.toString(), et_pwd.text.toString(), et_code.text.toString())
                }
                1//忘记密码
                -> {
                    mPresenter.resetPassword(et_phone.text.toString(), et_pwd.text.toString(), et_code.text.toString())
                }
            }
        }
    }


    // Returns true after showing the message when the text is empty or only whitespace. Callers
    // treat true as a signal to stop handling the click.
    fun TextView.checkBlank(message: String): Boolean {
        if (text.toString().isBlank()) {
            ToastUtil.show(message)
            return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops any further ticks from updating the button after the activity is
        // destroyed.
        timer?.cancel()
    }

    override fun resetPassword() {
        ToastUtil.show("密码修改成功")
        startActivity(Intent(mContext, LoginActivity::class.java))
    }

    override fun login(result: LoginResult) {
        TODO("not implemented")
    }

    override fun partnerList(result: ContactResult) {
    }

    override fun autoLogin(result: LoginResult) {
        TODO("not implemented")
    }

    override fun autoLoginFail() {
    }

    override fun relogin(result: LoginResult) {
    }

    override fun register(result: LoginResult) {
        ToastUtil.show("注册成功")
        startActivity(Intent(mContext, LoginActivity::class.java))
    }

    // Called after a code request succeeds. The button is greyed out and disabled until the
    // timer's onFinish restores it.
    override fun getCode(code: String) {
        tv_get_code.setBackgroundResource(R.mipmap.get_code_border_grey)
        tv_get_code.setTextColor(resources.getColor(R.color.text_color_666))
        tv_get_code.isEnabled = false
        timer.start()
    }
}
