/*
 * Lets the user pick which order data to share from five rows and reports the choice through
 * DialogOptionCallback. Tapping a row's LinearLayout toggles the selected state of that row's
 * ImageView. The two loading rows exclude each other, and so do the two unloading rows.
 * setChooseData fills the row labels, and getTypeStr turns the current selections into a code
 * string. Confirm won't close the dialog while that string is empty.
 */
package eltabex.tms.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.util.ToastUtil

/**
 * 分享订单弹框
 */
open class ShareOrderDialog(context: Context) : BaseDialog(context, R.style.dim_dialog) {
    var id: String? = null
    /**
     * This is lateinit and the cancel and confirm handlers read it, so setListener must run before
     * either button is tapped.
     */
    lateinit var optionListener: DialogOptionCallback
    val args = arrayOf("全部", "装货数据", "卸货数据", "司机信息", "装车前定位", "实时定位")

    open fun setListener(optionListener: DialogOptionCallback) {
        this.optionListener = optionListener
    }

    override fun findViews() {
        // Toggles the first loading row. Turning it on clears the second loading row, so at most
        // one loading segment stays selected. Turning it off leaves the other row unchanged.
        findViewById<LinearLayout>(R.id.ll_load).setOnClickListener {
            findViewById<ImageView>(R.id.iv_select_load).isSelected = !findViewById<ImageView>(R.id.iv_select_load).isSelected

            if (findViewById<ImageView>(R.id.iv_select_load).isSelected) {
                findViewById<ImageView>(R.id.iv_select_load1).isSelected = false
            }
        }

        // Same rule for unloading: selecting the first unloading row clears the second.
        findViewById<LinearLayout>(R.id.ll_unload).setOnClickListener {
            findViewById<ImageView>(R.id.iv_select_unload).isSelected = !findViewById<ImageView>(R.id.iv_select_unload).isSelected

            if (findViewById<ImageView>(R.id.iv_select_unload).isSelected) {
                findViewById<ImageView>(R.id.iv_select_unload1).isSelected = false
            }
        }

        findViewById<LinearLayout>(R.id.ll_load1).setOnClickListener {
            findViewById<ImageView>(R.id.iv_select_load1).isSelected = !findViewById<ImageView>(R.id.iv_select_load1).isSelected

            if (findViewById<ImageView>(R.id.iv_select_load1).isSelected) {
                findViewById<ImageView>(R.id.iv_select_load).isSelected = false
            }
        }
        findViewById<LinearLayout>(R.id.ll_unload1).setOnClickListener {
            findViewById<ImageView>(R.id.iv_select_unload1).isSelected = !findViewById<ImageView>(R.id.iv_select_unload1).isSelected

            if (findViewById<ImageView>(R.id.iv_select_unload1).isSelected) {
                findViewById<ImageView>(R.id.iv_select_unload).isSelected = false
            }
        }
        // The product row has no partner row and toggles on its own.
        findViewById<LinearLayout>(R.id.ll_product).setOnClickListener {
            findViewById<ImageView>(R.id.iv_select_product).isSelected = !findViewById<ImageView>(R.id.iv_select_product).isSelected
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            optionListener?.onCancel()
        }
        // Confirm closes the dialog only when at least one row is selected. Otherwise it shows a
        // toast, stays open and calls no callback.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            var shareStr = getTypeStr()
            if (shareStr.isEmpty()) {
                ToastUtil.show("请选择分享内容")
                return@setOnClickListener
            }
            dismiss()
            optionListener?.onConfirm()

        }
    }

    /**
     * Only sets the text labels beside each row and changes no selection state.
     */
    open fun setChooseData(load: String, load1: String, unload: String, unload1: String, product: String
    ) {
        findViewById<TextView>(R.id.tv_load_address).text = load
        findViewById<TextView>(R.id.tv_load_address1).text = load1
        findViewById<TextView>(R.id.tv_unload_address).text = unload
        findViewById<TextView>(R.id.tv_unload_address1).text = unload1
        findViewById<TextView>(R.id.tv_product_name).text = product
    }

    /**
     * Builds a comma-separated list of codes, always in this order: 1 and 2 for the loading rows,
     * 3 and 4 for the unloading rows, 5 for product. The isNotEmpty check adds a comma only before
     * the second and later codes. For example, the second loading row plus product gives "2,5",
     * and no selection gives the empty string.
     */
    open fun getTypeStr(): String {
        var s: String = ""
        if (findViewById<ImageView>(R.id.iv_select_load).isSelected) {
            if (s.isNotEmpty()) {
                s += ","
            }
            s += "1"
        }
        //装货数据第二段
        if (findViewById<ImageView>(R.id.iv_select_load1).isSelected) {
            if (s.isNotEmpty()) {
                s += ","
            }
            s += "2"
        }
        if (findViewById<ImageView>(R.id.iv_select_unload).isSelected) {
            if (s.isNotEmpty()) {
                s += ","
            }
            s += "3"
        }

        //卸货数据第二段
        if (findViewById<ImageView>(R.id.iv_select_unload1).isSelected) {
            if (s.isNotEmpty()) {
                s += ","
            }
            s += "4"
        }

        if (findViewById<ImageView>(R.id.iv_select_product).isSelected) {
            if (s.isNotEmpty()) {
                s += ","
            }
            s += "5"
        }
        return s
    }


    override fun setWindowParam() {
        setWindowParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0f)
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_share
    }
}
