/*
 * Collects feedback text and submits it through FeedbackPresenter with the current user's id. The
 * presenter calls feedback() on success, which confirms and closes the screen.
 */
package eltabex.tms.activity.mine

import android.text.TextUtils

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.application.MyApplication
import eltabex.tms.modeview.AdviceView
import eltabex.tms.param.FeedbackParam
import eltabex.tms.presenter.FeedbackPresenter
import eltabex.tms.util.ToastUtil

import kotlinx.android.synthetic.main.activity_advice.*

class AdviceActivity : BaseActivity<FeedbackPresenter>(), AdviceView {

    override fun initLayout(): Int {
        return R.layout.activity_advice
    }

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = FeedbackPresenter()
    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        tv_confirm.setOnClickListener {
            val content = et_content.text
            // A blank field stops here with a prompt, so no request is sent.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("请输入反馈内容")
            } else {
                mPresenter.feedback(FeedbackParam(MyApplication.mUserInfo.userinfo.user_id, et_content.text.toString()))
            }
        }
    }

    // Only reached after the presenter reports success, so a failed submit keeps the typed text on
    // screen.
    override fun feedback() {
        ToastUtil.show("提交成功")
        onBackPressed()
    }
}
