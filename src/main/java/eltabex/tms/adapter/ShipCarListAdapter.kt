/*
 * Binds each vehicle row of a drag-capable list: index, plate number, trailer number, main and
 * assistant driver.
 */
package eltabex.tms.adapter

import eltabex.tms.R
import eltabex.tms.bean.CarBean

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ShipCarListAdapter(layoutResId: Int, data: List<CarBean>?) : BaseItemDraggableAdapter<CarBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: CarBean) {
        // The number shown comes from the bean's own index field, not from the row's adapter
        // position.
        helper.setText(R.id.tv_com, (item.index).toString())
                .setText(R.id.tv_car_num, item.car_num)
                .setText(R.id.tv_num_gua, "挂号： " + item.car_num_gua)
                .setText(R.id.tv_main, item.driver_name)
                .setText(R.id.tv_assist, item.assistant_driver_name)
    }

}
