/*
 * Binds one driver row in a list that supports dragging items. It shows the real name, an ID-card
 * line and a certification badge that is shown or hidden by the adapter-wide type flag.
 */
package eltabex.tms.adapter

import android.text.TextUtils
import eltabex.tms.R
import eltabex.tms.bean.DriverBean
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MyDriverAdapter(layoutResId: Int, data: MutableList<DriverBean>?) :
    BaseItemDraggableAdapter<DriverBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Shared by all rows. Only the value 1 makes the certification badge visible.
     */
    var type = 0
    override fun convert(helper: BaseViewHolder, item: DriverBean) {
        helper.setText(R.id.tv_name, item.real_name)
        // A null or empty card_num gives the "none" text with invalidate_bg; any number gives the
        // certified text and validate_bg.
        if (TextUtils.isEmpty(item.card_num))
            helper.setText(R.id.tv_card, "身份证号码：无")
                .setText(R.id.tv_state, "未认证")
                .setBackgroundRes(R.id.tv_state, R.mipmap.invalidate_bg)
        else
            helper.setText(R.id.tv_card, "身份证号码：${item.card_num}")
                .setText(R.id.tv_state, "已认证")
                .setBackgroundRes(R.id.tv_state, R.mipmap.validate_bg)

        helper.setGone(R.id.tv_state, type == 1)
    }

}
