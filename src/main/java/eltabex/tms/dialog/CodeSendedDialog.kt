/*
 * Shows a small centered notice whose layout is picked by type: 0 and unknown values give the
 * code-sent layout, 1 the success layout, and 2 and 3 the failure layout, with 3 also replacing
 * the message text. The two-argument constructor stores type before calling setContentView and
 * findViews, since both read it.
 */
package eltabex.tms.dialog

import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import eltabex.tms.R

/**
 * 验证码发送成功弹框 or 成功 or 失败
 */
open class CodeSendedDialog : BaseDialog {

    var type = 0

    constructor(context: Context) : super(context, R.style.dim_dialog)

    constructor(context: Context?, type: Int) : super(
        context,
        R.style.dim_dialog
    ) {
        this.type = type
        setCanceledOnTouchOutside(true)
        setContentView(getLayoutId())
        findViews()
    }

    override fun getLayoutId():Int {
        return when (type) {
            0 -> {
                R.layout.dialog_code_sended
            }
            1 -> {
                R.layout.dialog_success
            }
            2 -> {
                R.layout.dialog_fail
            }
            3 -> {
                R.layout.dialog_fail
            }
            else -> {
                R.layout.dialog_code_sended
            }
        }
    }

    override fun findViews() {
        if (type==3){
            findViewById<TextView>(R.id.tv_msg).text=mContext.getString(R.string.send_err)
        }
    }

    override fun setWindowParam() {
        this.setWindowParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0.0f)
    }

    override fun show() {
        super.show()
        if (type!=2&&type!=3){
            // Only non-failure notices close themselves, 1500 ms after showing; types 2 and 3 stay
            // until dismissed.
            Handler().postDelayed(Runnable{
                dismiss()
            },1500)
        }

    }

}
