/*
 * Groups partners under sort-key rows, but each inner PartnerAdapter list reports taps on a whole
 * row, not on a tv_state view. The tapped partner, its group key and its position in the group go
 * to the listener from setListener. That listener is lateinit, so it must be set before a tap.
 */
package eltabex.tms.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import eltabex.tms.R
import eltabex.tms.bean.MPartnerBean
import eltabex.tms.bean.PartnerBean

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SortPartnerAdapter(layoutResId: Int, data: List<MPartnerBean>?) :
        BaseQuickAdapter<MPartnerBean, BaseViewHolder>(layoutResId, data) {

    lateinit var onChildItemClickListener: OnChildItemClickListener
    /**
     * Copied into each group's PartnerAdapter at bind time; later changes affect only groups bound
     * afterwards.
     */
    var type: Int = 0

    override fun convert(helper: BaseViewHolder, item: MPartnerBean) {
        helper.setText(R.id.tv_index, item.sortKey)
        val rvChild = helper.getView<RecyclerView>(R.id.rv_child_data)
        // Inner lists do not scroll, leaving scrolling to the outer list.
        rvChild.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rvChild.adapter = PartnerAdapter(R.layout.item_partner, item.list)
        (rvChild.adapter as PartnerAdapter).type = type
        (rvChild.adapter as PartnerAdapter).setOnItemClickListener { _, _, position ->
            if (onChildItemClickListener != null) {
                onChildItemClickListener.onChildItemClick(item.list!![position], item.sortKey!!, position)
            }
        }
    }

    /**
     * Case-sensitive search for a group key; returns -1 when absent.
     */
    fun getSortIndex(index: String): Int {
        for (i in mData.indices) {
            if (mData[i].sortKey.equals(index, false)) {
                return i
            }
        }
        return -1
    }

    fun setListener(onChildItemClickListener: OnChildItemClickListener) {
        this.onChildItemClickListener = onChildItemClickListener
    }

    interface OnChildItemClickListener {
        fun onChildItemClick(p: PartnerBean, sortKey: String, position: Int)
    }
}
