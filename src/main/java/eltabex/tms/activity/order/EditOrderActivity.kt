/*
 * Edits an existing order's load and unload notes and its car count. Values arrive as intent
 * extras, fill the views, and on confirm are packed into an EditOrderParam sent through
 * EditOrderPresenter. The presenter reports back through editOrder on success or editFail on
 * failure, and each shows a result dialog. Only the success path posts a Message with what = 2
 * through MyApplication and closes the screen once its dialog is dismissed. Back presses and the
 * toolbar arrow both go through one confirm dialog before leaving.
 */
package eltabex.tms.activity.order

import android.os.Message
import android.text.Editable
import android.text.TextWatcher

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.application.MyApplication
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.customview.CounterViewCircle
import eltabex.tms.dialog.CodeSendedDialog
import eltabex.tms.dialog.ConfirmNoticeDialog
import eltabex.tms.modeview.EditOrderView
import eltabex.tms.param.EditOrderParam
import eltabex.tms.presenter.EditOrderPresenter
import eltabex.tms.util.ToastUtil
import kotlinx.android.synthetic.main.activity_edit_order.*

class EditOrderActivity : BaseActivity<EditOrderPresenter>(), EditOrderView, TextWatcher {
    // 地址
    var loadAddress: String? = null
    var unloadAddress: String? = null

    //  备注
    var loadNote: String? = null
    var unloadNote: String? = null

    var orderId: String? = null
    var carCount: Int = 0
    // Cars already sent; when positive, initViews sets it as the counter's lower bound.
    var sendCarCount: Int = 0
    var state: Int = 0

    var backDialog: ConfirmNoticeDialog? = null

    override fun getIntentData() {
        super.getIntentData()
        orderId = intent.getStringExtra("order_id")
        loadAddress = intent.getStringExtra("loadAddress")
        unloadAddress = intent.getStringExtra("unloadAddress")
        loadNote = intent.getStringExtra("loadnote")
        unloadNote = intent.getStringExtra("unloadnote")
        carCount = intent.getIntExtra("carCount", 0)
        sendCarCount = intent.getIntExtra("sendCarCount", 0)
        state = intent.getIntExtra("state", 0)
    }

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = EditOrderPresenter()
    }

    override fun initLayout(): Int = R.layout.activity_edit_order

    override fun initViews() {
        super.initViews()

        //  地址
        tv_load_address.text = loadAddress
        tv_unload_address.text = unloadAddress
        //  备注
        et_load_note.setText(loadNote)
        et_unload_note.setText(unloadNote)

        //  车辆数量
        tv_count_view.setTextCount(carCount)
        // With sendCarCount 0 no minimum is set, so the counter keeps its own default.
        if (sendCarCount > 0) tv_count_view.setMinCount(sendCarCount)
    }

    override fun onBackPressed() {
        // The dialog is built on first back press and reused, so the listener is attached only
        // once.
        if (backDialog == null) {
            backDialog = ConfirmNoticeDialog(mContext)
            backDialog!!.setMsg("是否放弃修改")
            backDialog!!.setListener(object : DialogOptionCallback {
                override fun onConfirm() {
                    finish()
                }

                override fun onCancel() {
                }
            })
        }
        backDialog?.show()
    }

    override fun addListeners() {
        super.addListeners()

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        //提交修改
        tv_confirm.setOnClickListener {
            // Requires the order_id extra: orderId!! throws if it was absent. The count is sent as
            // a string.
            mPresenter.editOrder(EditOrderParam(
                    MyApplication.mUserInfo.userinfo.user_id,
                    orderId!!,
                    et_load_note.text.toString(),
                    et_unload_note.text.toString(),
                    tv_count_view.getCount().toString()
            ))
        }

        et_load_note.addTextChangedListener(this)
        et_unload_note.addTextChangedListener(this)

        tv_count_view.setListener(object : CounterViewCircle.CountChangeListener {
            override fun onChange(count: Int, countLast: Int) {
                // Fires only on a decrease from one above the starting count in state 2. Example:
                // carCount 3, the counter goes 4 → 3, and the toast shows.
                if (state == 2 && count < countLast && countLast == carCount + 1) {
                    ToastUtil.show("订单已解锁，可进行任何操作")
                }
            }
        })
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    // Both note fields share this watcher, so focus decides which remaining-length label is
    // updated.
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (et_load_note.isFocused) {
            // Shows characters left out of 140. For example, 30 typed characters show 110.
            tv_textLength1.setText((140 - et_load_note.length()).toString())
        }

        if (et_unload_note.isFocused) {
            tv_textLength2.text = (140 - et_unload_note.length()).toString() + ""
        }
    }

    override fun editFail() {
        showResultDialog(2)
    }

    override fun editOrder() {
        val message = Message.obtain()
        message.what = 2
        MyApplication.sendMessage(message)
        // Type 1 is the success dialog; editFail passes 2.
        showResultDialog(1)
    }

    fun showResultDialog(type: Int) {
        val dialog = CodeSendedDialog(mContext, type)
        dialog.show()
        // Only a success dialog closes the activity on dismiss, so after a failure the user stays
        // and can retry.
        dialog.setOnDismissListener { if (type == 1) finish() }
    }
}
