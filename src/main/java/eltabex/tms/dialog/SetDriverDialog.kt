/*
 * A centered dialog in the dim_dialog style that shows a message with one OK button. Tapping OK
 * dismisses the dialog and then calls onConfirm on the listener passed to setListener.
 */
package eltabex.tms.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.callback.DialogOptionCallback

open class SetDriverDialog(context: Context) : BaseDialog(context, R.style.dim_dialog) {
    var id: String? = null
    /**
     * This is lateinit, so setListener must be called before OK is tapped, because reading it
     * while unset throws.
     */
    lateinit var optionListener: DialogOptionCallback

    open fun setListener(optionListener: DialogOptionCallback) {
        this.optionListener = optionListener
    }

    /**
     * The view is looked up on every call, so this works only once the dialog's layout contains
     * tv_message.
     */
    fun setMsg(msg: String) {
        val tvMessage = findViewById<TextView>(R.id.tv_message)

        tvMessage.text = msg
    }

    override fun findViews() {
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            dismiss()
            optionListener?.onConfirm()
        }
    }

    override fun setWindowParam() {
        setWindowParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0f)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_set_driver
    }
}
