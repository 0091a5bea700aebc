/*
 * Shows a centered one-button notice whose message and button label are set by callers, with
 * setBlueOption recoloring the button in theme blue. Tapping the button closes the dialog and then
 * calls onConfirm on the listener, so setListener must run before the first tap or the lateinit
 * field throws.
 */
package eltabex.tms.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.callback.DialogOptionCallback

/**
 * 知晓提示
 */
open class CommonNoticeDialog : BaseDialog {


    var id :String?=null
    lateinit var optionListener : DialogOptionCallback

    constructor(context: Context):super(context,R.style.dim_dialog)

    open fun setListener(optionListener: DialogOptionCallback){
        this.optionListener=optionListener
    }

    /**
     * Only the colour changes; the label text comes from the layout or from setOptionText.
     */
    fun setBlueOption(){
        findViewById<TextView>(R.id.tv_ok).setTextColor(mContext.resources.getColor(R.color.theme_blue))
    }

    fun setOptionText(msg :String){
        findViewById<TextView>(R.id.tv_ok).setText(msg)
    }

    fun setMsg(msg :String){
        findViewById<TextView>(R.id.tv_message).setText(msg)
    }

    override fun findViews() {
        findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            this.dismiss()
            optionListener.onConfirm()
        }
    }

    override fun setWindowParam() {
        this.setWindowParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0.0f)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_common_notice
    }

}
