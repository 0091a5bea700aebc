/*
 * Shows a dialog for choosing which kinds of order data to forward: all, load data, unload data,
 * driver information, location before loading and real-time location. The selection is held only
 * in the views. Each item ImageView's isSelected is its checked state, and isEnabled decides
 * whether its row reacts to taps. setType first narrows the offered items by a code string. Row
 * taps then toggle items and run checkResult, which keeps the dependencies between load, unload
 * and the two location items, and confirm requires load or unload before calling the listener.
 * getTypeStr and getContentStr read the current selection back as codes or labels in one fixed
 * order.
 */
package eltabex.tms.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.util.ToastUtil

open class ForwardOrderDialog(context: Context) : BaseDialog(context, R.style.dim_dialog) {
    /**
     * Code string set by setType. Each digit from 1 to 5 names an item that stays available, and
     * "0" keeps all of them, so the default offers everything.
     */
    var ftype = "0"
    var id: String? = null
    // 设置转发数据tye: 0:全部  1：装货数据  2：卸货数据
    val args = arrayOf("全部", "装货数据", "卸货数据", "司机信息", "装车前定位", "实时定位")
    /**
     * Set through setListener. It must be set before cancel or confirm is tapped, because reading
     * an uninitialised lateinit property throws.
     */
    lateinit var optionListener: DialogOptionCallback

    override fun findViews() {
        // The all row reacts only when ftype contains "0", so after setType with any other code,
        // tapping it does nothing.
        findViewById<LinearLayout>(R.id.ll_all).isEnabled = true
        findViewById<LinearLayout>(R.id.ll_all).setOnClickListener {
            if (ftype.contains("0")) {
                val iv = findViewById<ImageView>(R.id.iv_select_all)
                iv.isSelected = !iv.isSelected
                // Toggling all clears every single item in both directions. While all is selected
                // the single items are disabled, so getTypeStr then returns just "0".
                unSelectAll()
                // With all selected, each individual item is drawn invalid and disabled, so the
                // visuals say it is covered by all, and taps on its row do nothing.
                if (iv.isSelected) {
                    findViewById<ImageView>(R.id.iv_select_load).setImageResource(R.mipmap.cb_invalidate)
                    findViewById<ImageView>(R.id.iv_select_unload).setImageResource(R.mipmap.cb_invalidate)
                    findViewById<ImageView>(R.id.iv_select_driver).setImageResource(R.mipmap.cb_invalidate)
                    findViewById<ImageView>(R.id.iv_select_loc).setImageResource(R.mipmap.cb_invalidate)
                    findViewById<ImageView>(R.id.iv_select_real_loc).setImageResource(R.mipmap.cb_invalidate)
                    findViewById<ImageView>(R.id.iv_select_load).isEnabled = false
                    findViewById<ImageView>(R.id.iv_select_unload).isEnabled = false
                    findViewById<ImageView>(R.id.iv_select_driver).isEnabled = false
                    findViewById<ImageView>(R.id.iv_select_loc).isEnabled = false
                    findViewById<ImageView>(R.id.iv_select_real_loc).isEnabled = false

                } else {
                    // Turning all off offers every single item again with its normal image. This
                    // ignores ftype, and the branch is reached only when ftype contains "0".
                    findViewById<ImageView>(R.id.iv_select_load).setImageResource(R.drawable.list_select)
                    findViewById<ImageView>(R.id.iv_select_unload).setImageResource(R.drawable.list_select)
                    findViewById<ImageView>(R.id.iv_select_driver).setImageResource(R.drawable.list_select)
                    findViewById<ImageView>(R.id.iv_select_loc).setImageResource(R.drawable.list_select)
                    findViewById<ImageView>(R.id.iv_select_real_loc).setImageResource(R.drawable.list_select)
                    findViewById<ImageView>(R.id.iv_select_load).isEnabled = true
                    findViewById<ImageView>(R.id.iv_select_unload).isEnabled = true
                    findViewById<ImageView>(R.id.iv_select_driver).isEnabled = true
                    findViewById<ImageView>(R.id.iv_select_loc).isEnabled = true
                    findViewById<ImageView>(R.id.iv_select_real_loc).isEnabled = true
                }
            }
        }
        // Each item row ignores taps while its image is disabled, which is how setType and
        // checkResult lock items out. A tap toggles the item and runs checkResult again.
        findViewById<LinearLayout>(R.id.ll_load).setOnClickListener {
            val iv = findViewById<ImageView>(R.id.iv_select_load)
            if (!iv.isEnabled) return@setOnClickListener
            iv.isSelected = !iv.isSelected
            checkResult()
        }
        findViewById<LinearLayout>(R.id.ll_unload).setOnClickListener {
            val iv = findViewById<ImageView>(R.id.iv_select_unload)
            if (!iv.isEnabled) return@setOnClickListener
            iv.isSelected = !iv.isSelected
            checkResult()
        }
        // Driver information has no dependency on the other items, so its toggle does not run
        // checkResult.
        findViewById<LinearLayout>(R.id.ll_driver).setOnClickListener {
            val iv = findViewById<ImageView>(R.id.iv_select_driver)
            if (!iv.isEnabled) return@setOnClickListener
            iv.isSelected = !iv.isSelected
        }
        findViewById<LinearLayout>(R.id.ll_loc).setOnClickListener {
            val iv = findViewById<ImageView>(R.id.iv_select_loc)
            if (!iv.isEnabled) return@setOnClickListener
            iv.isSelected = !iv.isSelected
            checkResult()
        }
        findViewById<LinearLayout>(R.id.ll_real_loc).setOnClickListener {
            val iv = findViewById<ImageView>(R.id.iv_select_real_loc)
            if (!iv.isEnabled) return@setOnClickListener
            iv.isSelected = !iv.isSelected
            checkResult()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            optionListener?.onCancel()
        }
        // With all selected, confirm goes straight through. Otherwise at least load or unload must
        // be chosen; if neither is, a toast is shown and the dialog stays open.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val iv = findViewById<ImageView>(R.id.iv_select_all)
            if (!iv.isSelected) {
                if (!findViewById<ImageView>(R.id.iv_select_load).isSelected && !findViewById<ImageView>(R.id.iv_select_unload).isSelected) {
                    ToastUtil.show("装货数据和卸货数据至少选一个")
                    return@setOnClickListener
                }
            }
            // The choice stays in the views after dismiss, so getTypeStr and getContentStr can
            // still read it.
            dismiss()
            optionListener?.onConfirm()
        }
    }

    open fun setListener(optionListener: DialogOptionCallback) {
        this.optionListener = optionListener
    }

    /**
     * Example: "1,3" first greys out and disables all six images, including all, then re-enables
     * load because it contains "1" and driver because it contains "3". The rest stay locked. Codes
     * are matched with contains, so separators do not matter, and existing selection states are
     * left unchanged.
     */
    open fun setType(type: String) {
        this.ftype = type
        if (type != "0") {
            findViewById<ImageView>(R.id.iv_select_all).setImageResource(R.mipmap.cb_invalidate)
            findViewById<ImageView>(R.id.iv_select_load).setImageResource(R.mipmap.cb_invalidate)
            findViewById<ImageView>(R.id.iv_select_unload).setImageResource(R.mipmap.cb_invalidate)
            findViewById<ImageView>(R.id.iv_select_driver).setImageResource(R.mipmap.cb_invalidate)
            findViewById<ImageView>(R.id.iv_select_loc).setImageResource(R.mipmap.cb_invalidate)
            findViewById<ImageView>(R.id.iv_select_real_loc).setImageResource(R.mipmap.cb_invalidate)
            findViewById<ImageView>(R.id.iv_select_all).isEnabled = false
            findViewById<ImageView>(R.id.iv_select_load).isEnabled = false
            findViewById<ImageView>(R.id.iv_select_unload).isEnabled = false
            findViewById<ImageView>(R.id.iv_select_driver).isEnabled = false
            findViewById<ImageView>(R.id.iv_select_loc).isEnabled = false
            findViewById<ImageView>(R.id.iv_select_real_loc).isEnabled = false
            if (type.contains("1")) {
                findViewById<ImageView>(R.id.iv_select_load).setImageResource(R.drawable.list_select)
                findViewById<ImageView>(R.id.iv_select_load).isEnabled = true
            }
            if (type.contains("2")) {
                findViewById<ImageView>(R.id.iv_select_unload).setImageResource(R.drawable.list_select)
                findViewById<ImageView>(R.id.iv_select_unload).isEnabled = true
            }
            if (type.contains("3")) {
                findViewById<ImageView>(R.id.iv_select_driver).setImageResource(R.drawable.list_select)
                findViewById<ImageView>(R.id.iv_select_driver).isEnabled = true
            }
            if (type.contains("4")) {
                findViewById<ImageView>(R.id.iv_select_loc).setImageResource(R.drawable.list_select)
                findViewById<ImageView>(R.id.iv_select_loc).isEnabled = true
            }
            if (type.contains("5")) {
                findViewById<ImageView>(R.id.iv_select_real_loc).setImageResource(R.drawable.list_select)
                findViewById<ImageView>(R.id.iv_select_real_loc).isEnabled = true
            }
        }
    }

    /**
     * Builds a comma-separated list of codes in the fixed order 0 to 5 from the selected images,
     * and returns an empty string when nothing is selected. Example: load and driver selected give
     * "1,3".
     */
    open fun getTypeStr(): String {
        var type = ""
        if (findViewById<ImageView>(R.id.iv_select_all).isSelected) {
            if (type.isNotEmpty()) {
                type += ","
            }
            type += "0"
        }
        if (findViewById<ImageView>(R.id.iv_select_load).isSelected) {
            if (type.isNotEmpty()) {
                type += ","
            }
            type += "1"
        }
        if (findViewById<ImageView>(R.id.iv_select_unload).isSelected) {
            if (type.isNotEmpty()) {
                type += ","
            }
            type += "2"
        }
        if (findViewById<ImageView>(R.id.iv_select_driver).isSelected) {
            if (type.isNotEmpty()) {
                type += ","
            }
            type += "3"
        }
        if (findViewById<ImageView>(R.id.iv_select_loc).isSelected) {
            if (type.isNotEmpty()) {
                type += ","
            }
            type += "4"
        }
        if (findViewById<ImageView>(R.id.iv_select_real_loc).isSelected) {
            if (type.isNotEmpty()) {
                type += ","
            }
            type += "5"
        }
        return type
    }

    /**
     * Uses the same order and rule as getTypeStr but joins labels from args, so args index i
     * matches code i. Example: load and driver selected give "装货数据,司机信息".
     */
    open fun getContentStr(): String {
        var type = ""
        if (findViewById<ImageView>(R.id.iv_select_all).isSelected) {
            if (type.isNotEmpty()) {
                type += ","
            }
            type += args[0]
        }
        if (findViewById<ImageView>(R.id.iv_select_load).isSelected) {
            if (type.isNotEmpty()) {
                type += ","
            }
            type += args[1]
        }
        if (findViewById<ImageView>(R.id.iv_select_unload).isSelected) {
            if (type.isNotEmpty()) {
                type += ","
            }
            type += args[2]
        }
        if (findViewById<ImageView>(R.id.iv_select_driver).isSelected) {
            if (type.isNotEmpty()) {
                type += ","
            }
            type += args[3]
        }

        if (findViewById<ImageView>(R.id.iv_select_loc).isSelected) {
            if (type.isNotEmpty()) {
                type += ","
            }
            type += args[4]
        }
        if (findViewById<ImageView>(R.id.iv_select_real_loc).isSelected) {
            if (type.isNotEmpty()) {
                type += ","
            }
            type += args[5]
        }
        return type
    }


    /**
     * Clears only the five single items. The all image keeps its own state, which only the all row
     * toggles.
     */
    fun unSelectAll() {
        findViewById<ImageView>(R.id.iv_select_load).isSelected = false
        findViewById<ImageView>(R.id.iv_select_unload).isSelected = false
        findViewById<ImageView>(R.id.iv_select_driver).isSelected = false
        findViewById<ImageView>(R.id.iv_select_loc).isSelected = false
        findViewById<ImageView>(R.id.iv_select_real_loc).isSelected = false
    }

    /**
     * Layout that holds every view id looked up in this class.
     */
    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_forward
    }

    /**
     * Sizes the dialog window to its content and centres it.
     */
    override fun setWindowParam() {
        setWindowParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0f)
    }


    /** Whether setType left the item of [code] available: "0" leaves every item. */
    private fun permits(code: String) = ftype == "0" || ftype.contains(code)

    /**
     * Reads the selection through getTypeStr and applies the location rules according to the
     * load/unload combination. Load alone locks real-time location. Unload alone locks both
     * location items. Load and unload together offer both location items again. With neither, a
     * selected location pulls in the items it needs. Re-enabling is always guarded by permits, so
     * items removed by setType stay locked. Codes are single digits, so the contains checks are
     * exact.
     */
    fun checkResult() {
        val str = getTypeStr()
        if (str.contains("1") || str.contains("2")) {
            // Load only: real-time location is deselected and locked, and location before loading
            // is offered again if setType permits it.
            if (str.contains("1") && !str.contains("2")){
                if (findViewById<ImageView>(R.id.iv_select_real_loc).isSelected){
                    findViewById<ImageView>(R.id.iv_select_real_loc).isSelected = false
                }
                findViewById<ImageView>(R.id.iv_select_real_loc).setImageResource(R.mipmap.cb_invalidate)
                findViewById<ImageView>(R.id.iv_select_real_loc).isEnabled = false

                if (!findViewById<ImageView>(R.id.iv_select_loc).isEnabled && permits("4")){
                    findViewById<ImageView>(R.id.iv_select_loc).isEnabled = true
                    findViewById<ImageView>(R.id.iv_select_loc).setImageResource(R.drawable.list_select)
                }
            }else if (str.contains("2") && !str.contains("1")){
                // Unload only: both location items are deselected, greyed out and locked.
                if (findViewById<ImageView>(R.id.iv_select_loc).isSelected){
                    findViewById<ImageView>(R.id.iv_select_loc).isSelected = false
                }
                if (findViewById<ImageView>(R.id.iv_select_real_loc).isSelected){
                    findViewById<ImageView>(R.id.iv_select_real_loc).isSelected = false
                }
                findViewById<ImageView>(R.id.iv_select_real_loc).setImageResource(R.mipmap.cb_invalidate)
                findViewById<ImageView>(R.id.iv_select_loc).setImageResource(R.mipmap.cb_invalidate)
                findViewById<ImageView>(R.id.iv_select_real_loc).isEnabled = false
                findViewById<ImageView>(R.id.iv_select_loc).isEnabled = false
            }else if (str.contains("2") && str.contains("1")){
                // Load and unload together: each location item that an earlier pass locked is
                // unlocked again, within what setType permits.
                if (!findViewById<ImageView>(R.id.iv_select_loc).isEnabled && permits("4")){
                    findViewById<ImageView>(R.id.iv_select_loc).isEnabled = true
                    findViewById<ImageView>(R.id.iv_select_loc).setImageResource(R.drawable.list_select)
                }
                if (!findViewById<ImageView>(R.id.iv_select_real_loc).isEnabled && permits("5")){
                    findViewById<ImageView>(R.id.iv_select_real_loc).isEnabled = true
                    findViewById<ImageView>(R.id.iv_select_real_loc).setImageResource(R.drawable.list_select)
                }
            }
        }else{
            // Example: tapping only real-time location gives "5". Load and unload get selected,
            // and the recursive pass sees "1,2,5" and takes the load-and-unload branch, which
            // leaves both location items enabled.
            if (str.contains("5")){
                // Real-time location needs load and unload. Where setType leaves one of them out,
                // real-time location is cleared instead.
                if (findViewById<ImageView>(R.id.iv_select_load).isEnabled && findViewById<ImageView>(R.id.iv_select_unload).isEnabled) {
                    findViewById<ImageView>(R.id.iv_select_load).isSelected = true
                    findViewById<ImageView>(R.id.iv_select_unload).isSelected = true
                } else findViewById<ImageView>(R.id.iv_select_real_loc).isSelected = false
                // The recursion ends, because each pass either selects load and/or unload, so the
                // next pass takes the first branch, or clears one location.
                checkResult()
            }else if (str.contains("4")){
                // Location before loading needs only load. With "4" alone, load is selected, so
                // the next pass sees "1,4" and locks real-time location. If load is locked, the
                // location item is cleared instead.
                if (findViewById<ImageView>(R.id.iv_select_load).isEnabled) findViewById<ImageView>(R.id.iv_select_load).isSelected = true
                else findViewById<ImageView>(R.id.iv_select_loc).isSelected = false
                checkResult()
            }else{
                // Neither load nor unload nor a location is selected, so both location options are
                // made available again, as far as setType permits them.
                if (!findViewById<ImageView>(R.id.iv_select_loc).isEnabled && permits("4")){
                    findViewById<ImageView>(R.id.iv_select_loc).isEnabled = true
                    findViewById<ImageView>(R.id.iv_select_loc).setImageResource(R.drawable.list_select)
                }
                if (!findViewById<ImageView>(R.id.iv_select_real_loc).isEnabled && permits("5")){
                    findViewById<ImageView>(R.id.iv_select_real_loc).isEnabled = true
                    findViewById<ImageView>(R.id.iv_select_real_loc).setImageResource(R.drawable.list_select)
                }
            }
        }
    }


}
