/*
 * Password change screen that checks the old, new and confirm fields when confirm is tapped and
 * then sends the old and new values to the presenter. It shows a toast for the first failed check
 * and stops there. The presenter reports success through updatePassword, which shows a toast and
 * closes the screen.
 */
package eltabex.tms.activity.mine

import android.view.View
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.modeview.UpdatePwdView
import eltabex.tms.presenter.UpdatePwdPresenter
import eltabex.tms.util.ToastUtil
import kotlinx.android.synthetic.main.activity_update_pwd.*

/**
 * @describe:修改密码界面
 */
class UpdatePwdActivity : BaseActivity<UpdatePwdPresenter>(),UpdatePwdView {

    override fun initPresenter() {
        super.initPresenter()
        mPresenter= UpdatePwdPresenter()
    }

    override fun addListeners() {
        super.addListeners()
        //点击返回
        toolbar.setNavigationOnClickListener(View.OnClickListener { onBackPressed() })
        tv_confirm.setOnClickListener({
           // Checks run in order: old blank, new blank, new shorter than 6, confirm blank, then
           // mismatch; each failure returns, so only the first problem is shown.
           if (!et_pwd_old.checkBlank("请输入旧密码")&&!et_pwd.checkBlank("请输入新密码")){
               // Counts raw characters, so "     a" (6 characters) passes, while a blank value was
               // already rejected above.
               if (et_pwd.text.length<6){
                   ToastUtil.show("密码长度不能小于6位")
                   return@setOnClickListener
               }
               if (et_pwd_again.checkBlank("请输入确认密码")){
                   return@setOnClickListener
               }
               // Exact comparison, so "abcdef" and "abcdef " differ.
               if (!et_pwd.text.toString().equals(et_pwd_again.text.toString())){
                   ToastUtil.show(getString(R.string.pwds_not_same))
                   return@setOnClickListener
               }
               mPresenter.updatePwd(et_pwd_old.text.toString(),et_pwd.text.toString())
           }
        })
    }

    // Returns true and shows the message when the text is empty or whitespace only, which is why
    // callers negate it.
    fun TextView.checkBlank(message:String):Boolean{
        if (text.toString().isBlank()){
            ToastUtil.show(message)
            return true
        }
        return false
    }

    override fun initLayout(): Int {
        return R.layout.activity_update_pwd
    }

    // Called through UpdatePwdView after the presenter succeeds; finish closes this screen.
    override fun updatePassword() {
        ToastUtil.show("密码修改成功")
        finish()
    }
}
