/*
 * Shows a centered dialog with three selectable rows plus cancel and confirm buttons, and
 * remembers which row was picked. Tapping a row calls chooseType, which resets all three rows to
 * grey and then marks only the chosen one in theme blue with its check icon, storing its number in
 * mSelect. Cancel and confirm each close the dialog first and then report to the listener, which
 * setListener must supply before either is tapped; the caller reads mSelect to learn the choice.
 */
package eltabex.tms.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.callback.DialogOptionCallback

open class ChooseTypeDialog : BaseDialog {

    var id :String?=null
    /**
     * Selected row number, 1 to 3 when set by a row tap; it starts at 1 without any row being
     * restyled, since chooseType has not run yet.
     */
    var mSelect = 1
    lateinit var optionListener : DialogOptionCallback

    constructor(context: Context):super(context,R.style.dim_dialog)

    open fun setListener(optionListener: DialogOptionCallback){
        this.optionListener=optionListener
    }

    override fun findViews() {
        findViewById<LinearLayout>(R.id.ll_type1).setOnClickListener {
            chooseType(1)
        }
        findViewById<LinearLayout>(R.id.ll_type2).setOnClickListener {
            chooseType(2)
        }
        findViewById<LinearLayout>(R.id.ll_type3).setOnClickListener {
            chooseType(3)
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            this.dismiss()
            optionListener.onCancel()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            this.dismiss()
            optionListener.onConfirm()
        }

    }

    /**
     * Clears every row before marking one, so at most one row stays highlighted; a value outside 1
     * to 3, such as 4, is still stored in mSelect but leaves all three rows grey.
     */
    fun chooseType(select:Int){
        mSelect=select
        findViewById<TextView>(R.id.text1).setTextColor(mContext.resources.getColor(R.color.text_color_666))
        findViewById<ImageView>(R.id.iv_select1).visibility = View.GONE
        findViewById<TextView>(R.id.text2).setTextColor(mContext.resources.getColor(R.color.text_color_666))
        findViewById<ImageView>(R.id.iv_select2).visibility = View.GONE
        findViewById<TextView>(R.id.text3).setTextColor(mContext.resources.getColor(R.color.text_color_666))
        findViewById<ImageView>(R.id.iv_select3).visibility = View.GONE
        when(select){
            1->{
                findViewById<TextView>(R.id.text1).setTextColor(mContext.resources.getColor(R.color.theme_blue))
                findViewById<ImageView>(R.id.iv_select1).visibility = View.VISIBLE
            }
            2->{
                findViewById<TextView>(R.id.text2).setTextColor(mContext.resources.getColor(R.color.theme_blue))
                findViewById<ImageView>(R.id.iv_select2).visibility = View.VISIBLE
            }
            3->{
                findViewById<TextView>(R.id.text3).setTextColor(mContext.resources.getColor(R.color.theme_blue))
                findViewById<ImageView>(R.id.iv_select3).visibility = View.VISIBLE
            }
        }
    }

    override fun setWindowParam() {
        this.setWindowParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0.0f)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_service
    }

}
