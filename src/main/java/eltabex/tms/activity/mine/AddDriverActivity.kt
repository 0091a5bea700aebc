/*
 * Lets the signed-in user add a driver: a partner is picked in ChoosePartnerActivity, an invite
 * code is sent to that partner's phone, and the code they pass back is submitted. The chosen
 * partner returns through onNewIntent and is kept in the partner field, which both buttons check
 * first. AddDriverPresenter does the network work and calls back into getCode and addDriver. A
 * 60-second CountDownTimer locks the send button between sends.
 */
package eltabex.tms.activity.mine

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.activity.order.ChoosePartnerActivity
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.PartnerBean
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.dialog.CommonNoticeDialog
import eltabex.tms.modeview.AddDriverView
import eltabex.tms.param.AddDriverParam
import eltabex.tms.presenter.AddDriverPresenter
import eltabex.tms.util.ToastUtil

import kotlinx.android.synthetic.main.activity_add_driver.*

class AddDriverActivity : BaseActivity<AddDriverPresenter>(), AddDriverView {

    // Null until a partner arrives through onNewIntent.
    var partner: PartnerBean? = null

    override fun initLayout(): Int {
        return R.layout.activity_add_driver
    }

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = AddDriverPresenter()
    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        tv_confirm.setOnClickListener {
            if (partner == null) {
                ToastUtil.show("请选择司机")
            } else {
                val inviteCode = et_code.text
                if (TextUtils.isEmpty(inviteCode)) {
                    ToastUtil.show("请输入邀请码")
                } else {
                    // The parameter takes the current user's id, the partner's user_id and the
                    // typed code, in that order.
                    mPresenter.addDriver(
                        AddDriverParam(
                            MyApplication.mUserInfo.userinfo.user_id,
                            partner!!.user_id!!,
                            et_code.text.toString()
                        )
                    )
                }
            }
        }
        tv_get_code.setOnClickListener {
            if (partner == null) {
                ToastUtil.show("请选择司机")
            } else {
                // The button is only greyed out and the countdown started once the presenter calls
                // getCode back.
                mPresenter.getCode(partner!!.phone)
            }
        }

        // No result is awaited here, because the choice comes back through onNewIntent.
        tv_choose_partner.setOnClickListener {
            startActivity(
                Intent(
                    mContext,
                    ChoosePartnerActivity::class.java
                ).putExtra("type", 4)
            )
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An intent without a "partner" extra leaves any earlier choice in place.
        if (intent?.getSerializableExtra("partner") != null) {
            partner = intent.getSerializableExtra("partner") as PartnerBean
            tv_choose_partner.text = partner?.name
        }
    }

    // Built on the first successful send and reused for later sends.
    var mDialog: CommonNoticeDialog? = null
    override fun addDriver() {
        ToastUtil.show("添加成功")
        onBackPressed()
    }


    // Locks the button before starting the timer, and onFinish is the only place that unlocks it.
    override fun getCode(code: String) {
        tv_get_code.setBackgroundResource(R.mipmap.get_code_border_grey)
        tv_get_code.setTextColor(resources.getColor(R.color.text_color_666))
        tv_get_code.isEnabled = false
        timer.start()
        if (mDialog == null) {
            mDialog = CommonNoticeDialog(mContext)
            mDialog?.setListener(object : DialogOptionCallback {
                override fun onConfirm() {

                }

                override fun onCancel() {

                }
            })
            mDialog?.setMsg("请向该伙伴索要他收到的短信邀请码")
            mDialog?.setOptionText("好的")
        }
        mDialog?.show()
    }

    // Lasts 60000 ms and ticks every 1000 ms, and the label uses integer division, so 59500 ms
    // remaining shows as 59s.
    val timer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            tv_get_code.text = "重新获取${millisUntilFinished / 1000}s"
        }

        override fun onFinish() {
            tv_get_code.setBackgroundResource(R.mipmap.get_code_border_blue)
            tv_get_code.setTextColor(resources.getColor(R.color.theme_blue))
            tv_get_code.text = "发送邀请码"
            tv_get_code.isEnabled = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops ticks and onFinish from touching the views after the activity is gone.
        timer.cancel()
    }
}
