/*
 * Shows a centered confirmation dialog whose message, title, sub-content block and button layout
 * the caller switches after creation. setType picks between a cancel-plus-confirm row and a single
 * confirm button, and also decides whether back presses and outside taps may close it. Every
 * button closes the dialog before calling the listener, so setListener must be called before the
 * first tap.
 */
package eltabex.tms.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.callback.DialogOptionCallback

/**
 * 确认、取消提示弹框
 */
open class ConfirmNoticeDialog : BaseDialog {

    var id :String?=null
    /**
     * Last value passed to setType; stays 0 until then.
     */
    var type :Int?=0
    lateinit var optionListener : DialogOptionCallback

    constructor(context: Context):super(context,R.style.dim_dialog)

    open fun setListener(optionListener: DialogOptionCallback){
        this.optionListener=optionListener
    }

    fun isVersion(isVersion : Boolean){
        if(isVersion){
            findViewById<TextView>(R.id.tv_title).visibility=View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tv_title).visibility=View.GONE
        }
    }

    /**
     * Shows either the sub-content block or the plain message, never both.
     */
    fun isReceiveAgain(isAgain: Boolean) {
        if (isAgain) {
            findViewById<LinearLayout>(R.id.ll_subContent).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_message).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_subContent).visibility = View.GONE
            findViewById<TextView>(R.id.tv_message).visibility = View.VISIBLE
        }
    }

    fun setType(type :Int){
        this.type=type
        // Type 1 forces a decision: only the single confirm button is visible and neither the back
        // key nor an outside tap closes the dialog; any other value, such as 0, restores the
        // two-button row and both ways of closing.
        if (type==1){
            findViewById<LinearLayout>(R.id.ll_option).visibility=View.GONE
            findViewById<LinearLayout>(R.id.ll_confirm).visibility=View.VISIBLE
            this.setCancelable(false)
            this.setCanceledOnTouchOutside(false)
        }else{
            findViewById<LinearLayout>(R.id.ll_option).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_confirm).visibility=View.GONE
            this.setCancelable(true)
            this.setCanceledOnTouchOutside(true)
        }
    }

    /**
     * Writes the label to both confirm buttons so it appears whichever layout setType chose.
     */
    fun setOptionText(msg :String){
        findViewById<TextView>(R.id.tv_confirm).setText(msg)
        findViewById<TextView>(R.id.tv_confirm1).setText(msg)
    }

    fun setMsg(msg :String){
        findViewById<TextView>(R.id.tv_message).setText(msg)
    }

    /**
     * Takes a colour resource id, such as R.color.text_color_333, not a resolved colour value;
     * setDarkColor is this call with that id.
     */
    fun setMsgTextColor(res :Int){
        findViewById<TextView>(R.id.tv_message).setTextColor(mContext.resources.getColor(res))
    }

    fun setDarkColor(){
        findViewById<TextView>(R.id.tv_message).setTextColor(mContext.resources.getColor(R.color.text_color_333))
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
        findViewById<TextView>(R.id.tv_confirm1).setOnClickListener {
            this.dismiss()
            optionListener.onConfirm()
        }
    }

    override fun setWindowParam() {
        this.setWindowParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0.0f)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_confirm
    }

}
