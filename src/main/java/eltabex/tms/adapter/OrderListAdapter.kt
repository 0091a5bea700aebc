/*
 * Binds one order per row: a forwarded, self-created or dispatched label, a state icon, the time,
 * load and unload company names, and the do-not-disturb toggle. Rows are recycled, so convert
 * first resets the shared views to a default visibility, and later branches only override them;
 * the order of these steps matters. Most branches test whether isForward is 1.
 */
package eltabex.tms.adapter

import android.text.TextUtils
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.OrderBean
import eltabex.tms.util.TimeUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.daimajia.swipe.SwipeLayout

/**
 * 订单列表
 */
class OrderListAdapter(layoutResId: Int, data: List<OrderBean>?) : BaseQuickAdapter<OrderBean, BaseViewHolder>(layoutResId, data) {
    var mSwipeLayout: SwipeLayout? = null
    override fun convert(helper: BaseViewHolder, bean: OrderBean) {
        var name = if (TextUtils.isEmpty(bean.sendUserInfo?.name)) bean.sendUserInfo?.phone else bean.sendUserInfo?.name
        // These are the defaults for a recycled row. In setGone, true shows a view and false hides
        // it, so the forward icon starts hidden while the no-disturb button, right arrow and state
        // icon start shown.
        helper.setGone(R.id.iv_isForward, false)
                .setGone(R.id.rl_no_disturb, true)
                .setGone(R.id.iv_right, true)
                .setGone(R.id.iv_state, true)

        if (bean.isForward != null && bean.isForward == 1) {//转发订单显示
            helper.setText(R.id.tv_send_name, "转发单")
                    .setImageResource(R.id.iv_type, R.mipmap.iv_forward)
                    .setGone(R.id.rl_no_disturb, false)
                    .setGone(R.id.iv_right, false)
                    .setGone(R.id.iv_state, false)
        } else {
            // A non-forwarded order needs sendUserInfo and the logged-in user's info to be
            // present, or !! throws. Matching user ids mark the order as self-created.
            if (bean.sendUserInfo!!.user_id == MyApplication.mUserInfo!!.userinfo!!.user_id) {
                helper.setText(R.id.tv_send_name, "自建单")
                        .setImageResource(R.id.iv_type, R.mipmap.iv_star_yellow)
            } else {
                helper.setText(R.id.tv_send_name, "派发单")
                        .setImageResource(R.id.iv_type, R.mipmap.iv_star_blue)
            }
        }
        // A non-forwarded order with forwardCount 2 shows the icon. A forwarded order never shows
        // it, whatever its count.
        if ((bean.isForward == null || bean.isForward != 1) && bean.forwardCount > 0) {//转发订单不显示转发图标， 被转发数大于0时显示转发图标
            helper.setGone(R.id.iv_isForward, true)
        }

        helper.setGone(R.id.rl_del, bean.state == 3 || bean.state == 4)

        // States 0 to 4 each pick an icon. Any other value leaves iv_state with the image the
        // recycled row last showed.
        when (bean.state) {
            0 -> helper.setImageResource(R.id.iv_state, R.mipmap.not_start)
            1 -> helper.setImageResource(R.id.iv_state, R.mipmap.ongoing)
            2 -> helper.setImageResource(R.id.iv_state, R.mipmap.finished)
            3 -> helper.setImageResource(R.id.iv_state, R.mipmap.canceled)
            4 -> helper.setImageResource(R.id.iv_state, R.mipmap.deleted)
        }
        // With a null addtime the time text is cleared, not left as the recycled view had it.
        if (bean.addtime != null) {
            helper.setText(R.id.tv_time, TimeUtil.getTime(bean.addtime!!, "HH:mm yyyy/MM/dd"))
        } else {
            helper.setText(R.id.tv_time, "")
        }
        helper.setText(R.id.tv_start, bean.loadUserAddress?.company_name)
                .setText(R.id.tv_end, bean.unloadUserAddress?.company_name)
        // The icon shows only when no_disturb is 1 and the order is not forwarded. For example,
        // no_disturb 1 with isForward 1 gives false.
        var showDisturb = if (bean.no_disturb == 1 && (bean.isForward != null && bean.isForward == 1)) false else bean.no_disturb == 1
        helper.setGone(R.id.iv_disturb, showDisturb)
        // Only 0 gets the grey text and off icon. Every other value, 1 included, gets the blue
        // text and on icon, drawn above the text.
        if (bean.no_disturb == 0) {//免打扰
            helper.setTextColor(R.id.tv_no_disturb, mContext.resources.getColor(R.color.text_color_666)).setText(R.id.tv_no_disturb, "开启免打扰")
            val drawable = mContext.resources.getDrawable(R.mipmap.iv_notice_off)
            helper.getView<TextView>(R.id.tv_no_disturb).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
        } else {
            helper.setTextColor(R.id.tv_no_disturb, mContext.resources.getColor(R.color.theme_blue)).setText(R.id.tv_no_disturb, "关闭免打扰")
            val drawable = mContext.resources.getDrawable(R.mipmap.iv_notice_on)
            helper.getView<TextView>(R.id.tv_no_disturb).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
        }
        // 订单类型判断 1装货 2卸货
        if (!(bean.isForward != null && bean.isForward == 1)) {
            helper.setGone(R.id.tv_start, true)
                    .setGone(R.id.tv_end, true)
        } else {//转发的订单
            // Forwarded orders show the delete area whatever their state, overriding the state 3
            // or 4 rule above.
            helper.setGone(R.id.rl_del, true)
            if (bean.type != null) {
                // A type containing "1" shows the load company and one containing "2" shows the
                // unload company, so a type holding both shows both names. A null type leaves both
                // views as the recycled row had them.
                if (bean.type!!.contains("1")) {
                    helper.setGone(R.id.tv_start, true)
                } else {
                    helper.setGone(R.id.tv_start, false)
                }
                if (bean.type!!.contains("2")) {
                    helper.setGone(R.id.tv_end, true)
                } else {
                    helper.setGone(R.id.tv_end, false)
                }
            }
        }
        // Taps on these views go to the adapter's item-child click listener rather than its row
        // click listener.
        helper.addOnClickListener(R.id.rl_del)
                .addOnClickListener(R.id.rl_no_disturb)
                .addOnClickListener(R.id.rl_content)
                .addOnClickListener(R.id.iv_right)
        var swipeLayout = helper.getView<SwipeLayout>(R.id.swipe_layout)
        swipeLayout.showMode = SwipeLayout.ShowMode.PullOut
    }
}
