/*
 * Renders each order as a swipeable row with dispatcher, state icon, time, route companies, goods
 * and weights. Action buttons are first reset and then adjusted by state, so a recycled row does
 * not keep another order's buttons. Taps on the delete, re-accept, content and right-arrow views
 * reach the child-click listener.
 */
package eltabex.tms.adapter

import android.text.TextUtils

import eltabex.tms.R
import eltabex.tms.bean.OrderBean
import eltabex.tms.util.TimeUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.SwipeLayout

class ShipOrderListAdapter(layoutResId: Int, data: List<OrderBean>?) : BaseQuickAdapter<OrderBean, BaseViewHolder>(layoutResId, data) {

    var mSwipeLayout: SwipeLayout? = null

    override fun convert(helper: BaseViewHolder, bean: OrderBean) {
        // Shows the dispatcher's name, or the phone when the name is null or empty.
        var userName = bean.sendUserInfo?.name  //派单人
        if (userName == null || userName.isEmpty()) {
            userName = bean.sendUserInfo?.phone
        }
        helper.setText(R.id.tv_sent_people, "派单人：" + userName)
                .setImageResource(R.id.iv_isStar, R.mipmap.iv_star_green)
        // setGone(id, true) shows a view; the delete button appears only for states 3 and 4.
        helper.setGone(R.id.rl_res_del, false)
                .setGone(R.id.rl_no_disturb, false)
                .setGone(R.id.rl_del, bean.state == 3 || bean.state == 4)
                .setGone(R.id.iv_isForward, false)
        // A state outside 0 to 4 sets no icon, so the view keeps its previous image.
        when (bean.state) {
            0 -> helper.setImageResource(R.id.iv_state, R.mipmap.not_start)
            1 -> helper.setImageResource(R.id.iv_state, R.mipmap.ongoing)
            // Finished orders show the re-accept button only when canReceiveAgain is 1.
            2 -> {
                helper.setImageResource(R.id.iv_state, R.mipmap.finished)
                        .setText(R.id.rl_res_del, "再次接单")
                        .setGone(R.id.rl_res_del, bean.canReceiveAgain == 1)
            }
            3 -> helper.setImageResource(R.id.iv_state, R.mipmap.canceled)
            4 -> helper.setImageResource(R.id.iv_state, R.mipmap.deleted)
        }
        if (bean.addtime != null) helper.setText(R.id.tv_timer, TimeUtil.getTime(bean.addtime!!, "HH:mm yyyy/MM/dd"))
        else helper.setText(R.id.tv_timer, "")
        helper.setText(R.id.tv_title_from, bean.loadUserAddress?.company_name)
                .setText(R.id.tv_title_to, bean.unloadUserAddress?.company_name)
        if (bean.productInfo != null && bean.productInfo!!.name != null) {
            helper.setText(R.id.tv_goods_name, bean.productInfo!!.name)
        } else {
            helper.setText(R.id.tv_goods_name, "")
        }
        // Weights read load/unload in tonnes with -- for a missing side: both empty gives "-- 吨/--
        // 吨", load "12" alone gives "12吨/-- 吨", unload "11" alone gives "-- 吨/11吨".
        if (TextUtils.isEmpty(bean.load_weight) && TextUtils.isEmpty(bean.unload_weight)) {
            helper.setText(R.id.tv_con_weight, "-- 吨/-- 吨")
        } else {
            if (!TextUtils.isEmpty(bean.load_weight) && TextUtils.isEmpty(bean.unload_weight)) {
                helper.setText(R.id.tv_con_weight, "" + bean.load_weight + "吨/-- 吨")
            } else {
                helper.setText(R.id.tv_con_weight, (if (TextUtils.isEmpty(bean.load_weight)) "-- " else bean.load_weight) + "吨/" + bean.unload_weight + "吨")
            }
        }
        helper.addOnClickListener(R.id.rl_del)
                .addOnClickListener(R.id.rl_res_del)
                .addOnClickListener(R.id.rl_content)
                .addOnClickListener(R.id.iv_right)

        val swipeLayout = helper.getView<SwipeLayout>(R.id.swipe_layout)
        // PullOut makes the hidden buttons slide in beside the content as the row is swiped.
        swipeLayout.showMode = SwipeLayout.ShowMode.PullOut

    }
}
