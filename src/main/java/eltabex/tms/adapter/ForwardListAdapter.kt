/*
 * Binds one forwarding-contact row: a round avatar, the name, and a summary of the data kinds
 * forwarded to that contact. The item's type string is turned into two outputs in one pass. Six
 * ImageViews are marked selected, and the matching labels from args are joined with "+" into
 * tv_state.
 */
package eltabex.tms.adapter

import android.widget.ImageView
import eltabex.tms.R
import eltabex.tms.bean.ForwardBean
import eltabex.tms.util.GlideUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ForwardListAdapter(layoutResId: Int, data: MutableList<ForwardBean>?) :
    BaseQuickAdapter<ForwardBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Labels indexed by the numeric codes in ForwardBean.type. Code 0 pairs with iv_all, 1 with
     * iv_load, 2 with iv_unload, 3 with iv_driver, 4 with iv_loc and 5 with iv_loc_before.
     */
    val args =
        arrayOf("全部", "装货数据", "卸货数据", "司机信息", "装车前定位", "实时定位")

    /**
     * Each entry of type is parsed with Integer.parseInt, so a non-numeric entry throws
     * NumberFormatException. This includes an empty type string, which splits to one empty entry.
     * Codes outside 0..5 match no branch and are skipped.
     */
    override fun convert(helper: BaseViewHolder, item: ForwardBean) {
        GlideUtils.LoadCircleImage(
            mContext,
            item.advater_url,
            helper.getView(R.id.img_head),
            R.mipmap.head_self
        )
        helper.setText(R.id.tv_name, item.name)
        // type is a comma-separated list of indexes into args
        val types = item.type.split(",")
        // Rows are recycled, so every icon is first cleared; otherwise a selection left by the
        // previous item bound to this holder would stay lit.
        helper.getView<ImageView>(R.id.iv_all).isSelected = false
        helper.getView<ImageView>(R.id.iv_load).isSelected = false
        helper.getView<ImageView>(R.id.iv_unload).isSelected = false
        helper.getView<ImageView>(R.id.iv_driver).isSelected = false
        helper.getView<ImageView>(R.id.iv_loc).isSelected = false
        helper.getView<ImageView>(R.id.iv_loc_before).isSelected = false
        // Accumulates the joined label text. It stays empty if no entry maps to a known code.
        var state = ""
        // Entries are handled in the order they appear in type. For example, "3,1" yields args[3]
        // + "+" + args[1], with iv_driver and iv_load selected. A repeated code adds its label
        // twice.
        types.indices.forEach { i ->
            when (Integer.parseInt(types[i])) {
                0 -> {
                    // The "+" separator goes in only before the second and later labels, so the
                    // text never starts with "+".
                    if (state.isNotEmpty()) {
                        state += "+"
                    }
                    state += args[0]
                    helper.getView<ImageView>(R.id.iv_all).isSelected = true
                }
                1 -> {
                    if (state.isNotEmpty()) {
                        state += "+"
                    }
                    state += args[1]
                    helper.getView<ImageView>(R.id.iv_load).isSelected = true
                }
                2 -> {
                    if (state.isNotEmpty()) {
                        state += "+"
                    }
                    state += args[2]
                    helper.getView<ImageView>(R.id.iv_unload).isSelected = true
                }
                3 -> {
                    if (state.isNotEmpty()) {
                        state += "+"
                    }
                    state += args[3]
                    helper.getView<ImageView>(R.id.iv_driver).isSelected = true
                }
                4 -> {
                    if (state.isNotEmpty()) {
                        state += "+"
                    }
                    state += args[4]
                    helper.getView<ImageView>(R.id.iv_loc).isSelected = true
                }
                5 -> {
                    if (state.isNotEmpty()) {
                        state += "+"
                    }
                    state += args[5]
                    helper.getView<ImageView>(R.id.iv_loc_before).isSelected = true
                }
            }
        }
        // Written after the loop so the row shows the full joined text, or an empty string when
        // nothing matched.
        helper.setText(R.id.tv_state, state)
    }
}
