/*
 * Binds one vehicle row inside a SwipeLayout. It shows the plate, a load/tank/insulation summary,
 * the main and assistant drivers, and a state flag. Delete and content taps are registered as
 * child clicks, which the adapter's item-child-click listener receives. A swipe listener is
 * attached once per recycled row view. When a swipe starts to open, it asks the RecyclerView to
 * rebind every row.
 */
package eltabex.tms.adapter

import android.text.TextUtils
import eltabex.tms.R
import eltabex.tms.bean.CarBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.SimpleSwipeListener
import com.daimajia.swipe.SwipeLayout

class MyCarAdapter(layoutResId: Int, data: MutableList<CarBean>?) : BaseQuickAdapter<CarBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: CarBean) {
        // The info line is "standard_load tons / tank_name / insulation label". keep_warm equal to
        // 1 picks one insulation label, and any other value picks the other. Either driver name
        // that is null or empty shows a placeholder.
        helper.setText(R.id.tv_number_plate, item.car_num)
            .setText(R.id.tv_info, "标载${item.standard_load}吨/${item.tank_name}/${if (item.keep_warm == 1) "保温" else "不保温"}")
            .setText(
                R.id.tv_main,
                if (TextUtils.isEmpty(item.driver_name)) "暂无" else item.driver_name
            )
            .setText(
                R.id.tv_assist,
                if (TextUtils.isEmpty(item.assistant_driver_name)) "暂无" else item.assistant_driver_name
            )
        // Only state 1 gets flag_validate; every other state, including unknown ones, gets
        // flag_invalidate.
        if (item.state == 1) helper.setImageResource(R.id.img_flag, R.mipmap.flag_validate)
        else helper.setImageResource(R.id.img_flag, R.mipmap.flag_invalidate)

        // Both child views report taps through the adapter's item-child-click callback, so the
        // hosting screen tells delete from open by view id.
        helper.addOnClickListener(R.id.tv_del)
            .addOnClickListener(R.id.rl_content)


        // Nullable because the layout passed in may lack swipe_layout; without it no swipe
        // behavior is set up.
        val swipeLayout: SwipeLayout? = helper.getView(R.id.swipe_layout)
        swipeLayout?.let {
            it.showMode = SwipeLayout.ShowMode.PullOut
            // A recycled row keeps the listener added on its first bind, which serves any item.
            if (it.tag != null) return
            // The tag marks the view as already wired. It holds the holder from the first bind
            // only.
            it.tag = helper
            it.addSwipeListener(object : SimpleSwipeListener() {
                override fun onUpdate(layout: SwipeLayout?, leftOffset: Int, topOffset: Int) {
                    super.onUpdate(layout, leftOffset, topOffset)
                }

                override fun onStartClose(layout: SwipeLayout?) {
                    super.onStartClose(layout)
                }

                override fun onClose(layout: SwipeLayout?) {
                    super.onClose(layout)
                }

                override fun onHandRelease(layout: SwipeLayout?, xvel: Float, yvel: Float) {
                    super.onHandRelease(layout, xvel, yvel)
                }

                override fun onOpen(layout: SwipeLayout?) {
                    super.onOpen(layout)
                }

                // Opening one row triggers notifyDataSetChanged, which runs convert again for all
                // visible rows. The other overrides only defer to the base listener.
                override fun onStartOpen(layout: SwipeLayout?) {
                    super.onStartOpen(layout)
                    if (recyclerView.adapter != null) {
                        recyclerView.adapter.notifyDataSetChanged()
                    }
                }
            })
        }
    }
}
