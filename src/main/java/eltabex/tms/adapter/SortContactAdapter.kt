/*
 * Shows contacts grouped under a sort key, each group row holding its own non-scrolling inner list
 * of SortContactChildAdapter rows. Taps on a contact's tv_state view go to the setListener
 * listener with the contact, group key and position in the group. The listener is lateinit, so
 * setListener must run before any such tap.
 */
package eltabex.tms.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import eltabex.tms.R
import eltabex.tms.bean.MPartnerBean
import eltabex.tms.bean.PartnerBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SortContactAdapter(layoutResId: Int, data: List<MPartnerBean>?) :
        BaseQuickAdapter<MPartnerBean, BaseViewHolder>(layoutResId, data) {

    lateinit var onChildItemClickListener: OnChildChildItemClickListener
    /**
     * Copied into each inner adapter when a group is bound, so a change reaches only groups bound
     * afterwards.
     */
    var type: Int = 0

    override fun convert(helper: BaseViewHolder, item: MPartnerBean) {
        helper.setText(R.id.tv_index, item.sortKey)
        val rvChild = helper.getView<RecyclerView>(R.id.rv_child_data)
        // Vertical scrolling is off so the inner list leaves scrolling to the outer list.
        rvChild.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rvChild.adapter = SortContactChildAdapter(R.layout.item_partner_sort, item.list)
        (rvChild.adapter as SortContactChildAdapter).type = type
        (rvChild.adapter as SortContactChildAdapter).setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_state -> {
                    if (onChildItemClickListener != null) {
                        onChildItemClickListener.onChildItemClick(item.list!![position], item.sortKey!!, position)
                    }
                }
            }
        }
    }

    /**
     * Case-sensitive match on the group key; returns -1 when no group has that key.
     */
    fun getSortIndex(index: String): Int {
        for (i in mData.indices) {
            if (mData[i].sortKey.equals(index, false)) {
                return i
            }
        }
        return -1
    }

    fun setListener(onChildItemClickListener: OnChildChildItemClickListener) {
        this.onChildItemClickListener = onChildItemClickListener
    }

    interface OnChildChildItemClickListener {
        fun onChildItemClick(p: PartnerBean, sortKey: String, position: Int)
    }
}
