/*
 * Shows a centered sharing dialog that previews a sender's name, round avatar and content, and
 * collects a title typed by the user. Cancel and confirm close the dialog and then call the
 * listener, which setListener must provide first; a confirm handler can read the typed text
 * through getTitle.
 */
package eltabex.tms.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.util.GlideUtils

/**
 * 分享
 */
open class ForwardDialog : BaseDialog {

    lateinit var optionListener : DialogOptionCallback

    constructor(context: Context):super(context,R.style.dim_dialog)

    open fun setListener(optionListener: DialogOptionCallback){
        this.optionListener=optionListener
    }

    fun setData(name :String,headUrl :String,content :String){
        findViewById<TextView>(R.id.tv_name).text=name
        GlideUtils.LoadCircleImage(mContext,headUrl,findViewById<ImageView>(R.id.iv_head),R.mipmap.head_self)
        // Every comma in the content is shown as a caret, so "a,b,c" appears as "a^b^c".
        findViewById<TextView>(R.id.tv_content).text=content.replace(",","^")
    }

    open fun getTitle():String{
        // Reads the field at call time, returning an empty string when nothing was typed.
        return findViewById<EditText>(R.id.et_title).text.toString()
    }

    override fun findViews() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            this.dismiss()
            optionListener.onCancel()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            this.dismiss()
            optionListener.onConfirm()
        }

    }

    override fun setWindowParam() {
        this.setWindowParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0.0f)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_forward
    }

}
