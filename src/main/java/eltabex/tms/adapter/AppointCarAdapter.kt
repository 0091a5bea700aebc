/*
 * Binds CarBean rows to a draggable list for choosing cars and joins the ids of the selected cars
 * into one comma-separated string. Each row shows plate, standard load, tank, warmth and drivers,
 * with a placeholder when a driver name is empty. Only cars with state 1 get the valid flag and
 * the task label, and only those with fewer than two tasks show a live checkbox. Selection is kept
 * in each bean's isSelect.
 */
package eltabex.tms.adapter

import android.text.TextUtils
import android.widget.ImageView
import eltabex.tms.R
import eltabex.tms.bean.CarBean
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AppointCarAdapter(layoutResId: Int, data: MutableList<CarBean>?) : BaseItemDraggableAdapter<CarBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: CarBean) {
        helper.apply {
            setText(R.id.tv_car_no, item.car_num)
                .setText(
                    R.id.tv_info, "标载${item.standard_load}吨/${item.tank_name}/".plus(
                        if (item.keep_warm == 1)
                            "保温"
                        else
                            "不保温"))
                .setText(R.id.tv_main, if (TextUtils.isEmpty(item.driver_name)) "暂无" else item.driver_name)
                .setText(R.id.tv_assist, if (TextUtils.isEmpty(item.assistant_driver_name)) "暂无" else item.assistant_driver_name)

            // Any state other than 1 gets the invalid flag and the invalid checkbox, and the task
            // label is hidden.
            if (item.state == 1) {
                setImageResource(R.id.img_flag, R.mipmap.flag_validate)
                    .setGone(R.id.tv_task, true)

                // Cars with 0 or 1 tasks are selectable; with 2 or more the checkbox shows the
                // invalid image and isSelect is not reflected.
                if (item.taskCount < 2) {
                    setImageResource(R.id.iv_select, R.drawable.list_select)
                    getView<ImageView>(R.id.iv_select)!!.isSelected = item.isSelect
                } else {
                    setImageResource(R.id.iv_select, R.mipmap.cb_invalidate)
                }

                // Zero tasks gives a blue idle label; otherwise the count is shown in orange, e.g.
                // taskCount 1 gives "运输任务+1".
                if (item.taskCount == 0) {
                    setText(R.id.tv_task, "空闲")
                        .setBackgroundRes(R.id.tv_task, R.mipmap.border_blue_task)
                        .setTextColor(R.id.tv_task, mContext.resources.getColor(R.color.theme_blue))
                } else {
                    setText(R.id.tv_task, "运输任务+${item.taskCount}")
                        .setBackgroundRes(R.id.tv_task, R.mipmap.border_yellow_task)
                        .setTextColor(R.id.tv_task, mContext.resources.getColor(R.color.orange))
                }

            } else {
                setImageResource(R.id.img_flag, R.mipmap.flag_invalidate)
                    .setImageResource(R.id.iv_select, R.mipmap.cb_invalidate)
                    .setGone(R.id.tv_task, false)
            }
        }
    }

    //获取已选择对象
    fun getSelectBean(): String {

        var carIds = ""
        // Example: selected cars with ids "a" and "b" give "a,b"; with nothing selected the result
        // is an empty string.
        mData.forEachIndexed { index, bean ->
            if (bean.isSelect) {
                if (carIds.isNotEmpty()) {
                    carIds = carIds.plus(",").plus(bean.car_id)
                } else {
                    carIds = bean.car_id
                }
            }
        }

        return carIds
    }
}
