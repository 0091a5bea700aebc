/*
 * Screen for entering or changing a user's real name and ID card number. The intent extras choose
 * the mode: if both are present, the fields start read-only with an edit icon, and tapping the
 * icon unlocks them. The confirm button checks that both fields are filled. It then submits at
 * once for a new entry, or only after a confirmation dialog when existing data is changed. When
 * the UserIdentifyView callback fires, the values are written into userInfo, saved, and the screen
 * closes. getIntentData must run before initViews, because initViews reads name and card.
 */
package eltabex.tms.activity.mine

import android.text.TextUtils
import android.view.View

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.application.MyApplication
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.common.CommonUtils
import eltabex.tms.dialog.CommonNoticeDialog
import eltabex.tms.modeview.UserIdentifyView
import eltabex.tms.param.UserIdentifyParam
import eltabex.tms.presenter.UserIdentifyPresenter
import eltabex.tms.util.ToastUtil

import kotlinx.android.synthetic.main.activity_identify.*

class IdentifyActivity : BaseActivity<UserIdentifyPresenter>(), UserIdentifyView {

    var name: String? = ""
    var card: String? = ""
    // Starts true and becomes false only in initViews when both extras are non-empty; the confirm
    // handler force-unwraps it.
    var isNew: Boolean? = true
    var mDialog: CommonNoticeDialog? = null


    override fun initPresenter() {
        super.initPresenter()
        mPresenter = UserIdentifyPresenter()
    }


    override fun addListeners() {
        super.addListeners()

        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // Switches view mode to edit mode while isNew stays false, so the next submit goes through
        // the confirmation dialog.
        iv_edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                et_real_name.isEnabled = true
                et_idcard.isEnabled = true
                tv_title.text = "身份信息修改"
                iv_edit.visibility = View.GONE
                tv_confirm.visibility = View.VISIBLE
                tv_note.visibility = View.VISIBLE
                tv_confirm.text = "确认修改"
            }

        })
        tv_confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each field must be non-empty; the first empty one shows a toast and stops the
                // submit.
                if (TextUtils.isEmpty(et_real_name.text)) {
                    ToastUtil.show("请输入真实姓名")
                    return
                }
                if (TextUtils.isEmpty(et_idcard.text)) {
                    ToastUtil.show("请输入身份证号")
                    return
                }
                if (!isNew!!) {
                    // Changing existing identity info needs confirmation first
                    showDialog()
                } else {
                    // The user id is force-unwrapped, so a null userInfo or id throws here.
                    mPresenter.userIdentify(
                        UserIdentifyParam(
                            userInfo?.user_id!!,
                            et_real_name.text.toString(), et_idcard.text.toString()
                        )
                    )
                }
            }

        })
    }

    override fun getIntentData() {
        super.getIntentData()

        // A missing extra leaves the field null.
        name = intent.getStringExtra("name")
        card = intent.getStringExtra("card")
    }

    override fun initViews() {
        super.initViews()


        // For example, a name with an empty card keeps isNew true and leaves the screen in
        // new-entry mode.
        if (!CommonUtils.isEmpty(name) && !CommonUtils.isEmpty(card)) {
            isNew = false
            et_real_name.setText(name)
            et_idcard.setText(card)
            et_real_name.isEnabled = false
            et_idcard.isEnabled = false
            tv_title.text = "身份信息"
            iv_edit.visibility = View.VISIBLE
            tv_confirm.visibility = View.GONE
            tv_note.visibility = View.GONE
        }

    }


    fun showDialog() {
        // The dialog is built once and reused; onConfirm reads the fields when pressed, so edits
        // made after the first dialog are sent.
        if (mDialog == null) {
            mDialog = CommonNoticeDialog(mContext)
            mDialog?.setListener(object : DialogOptionCallback {
                override fun onConfirm() {
                    mPresenter.userIdentify(
                        UserIdentifyParam(
                            userInfo?.user_id!!,
                            et_real_name.text.toString(), et_idcard.text.toString()
                        )
                    )
                }

                // Cancelling sends nothing and keeps the fields editable.
                override fun onCancel() {

                }

            })
        }
        mDialog?.show()
    }

    override fun userIdentify() {
        // Safe calls skip these assignments when userInfo is null.
        userInfo?.real_name = et_real_name.text.toString()
        userInfo?.card_num = et_idcard.text.toString()
        MyApplication.mUserInfo.saveUserinfo(userInfo)
        onBackPressed()
    }

    override fun initLayout(): Int {
        return R.layout.activity_identify
    }
}
