/*
 * Renders one contact in a group: avatar, name, and a tv_state button whose text and colours
 * follow the contact's state. Taps on tv_state are reported through the adapter's child-click
 * listener.
 */
package eltabex.tms.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView

import eltabex.tms.R
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.PartnerBean
import eltabex.tms.util.GlideUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SortContactChildAdapter(layoutResId: Int, data: List<PartnerBean>?) : BaseQuickAdapter<PartnerBean, BaseViewHolder>(layoutResId, data) {

    var type: Int = 0

    override fun convert(helper: BaseViewHolder, item: PartnerBean) {
        GlideUtils.LoadCircleImage(mContext, item.avater_url, helper.getView<ImageView>(R.id.iv_avater), R.mipmap.head_self)
        helper.setText(R.id.tv_name, item.name)
        // State -1 rows show only the phone number and hide the button; setVisible keeps the
        // button's space.
        if (item.state == -1) {
            helper.setText(R.id.tv_desc, "联系电话：" + item.phone!!)
            helper.setVisible(R.id.tv_state, false)
        } else {
            helper.setVisible(R.id.tv_state, true)
            // tv_desc is shown only when isShowRegistState is true, and an empty name falls back
            // to the phone.
            helper.setGone(R.id.tv_desc, item.isShowRegistState)
                    .setText(R.id.tv_name, if (!TextUtils.isEmpty(item.name)) item.name else item.phone)
            // 0 is unregistered with an invite button, 1 registered with an add button, 2 already
            // added; any other state leaves the button's text and look as bound before.
            when (item.state) {
                0 -> helper.setText(R.id.tv_desc, "未注册")
                        .setText(R.id.tv_state, "邀请")
                        .setBackgroundRes(R.id.tv_state, R.mipmap.border_green_bg)
                        .setTextColor(R.id.tv_state, Color.parseColor("#2dd983"))
                1 -> helper.setText(R.id.tv_desc, "已注册账户")
                        .setText(R.id.tv_state, "添加")
                        .setBackgroundRes(R.id.tv_state, R.mipmap.border_blue_bg)
                        .setTextColor(R.id.tv_state, Color.parseColor("#41a4fb"))
                2 -> helper.setText(R.id.tv_desc, "已注册账户")
                        .setText(R.id.tv_state, "已添加")
                        .setBackgroundRes(R.id.tv_state, R.drawable.white)
                        .setTextColor(R.id.tv_state, Color.parseColor("#999999"))
            }
            // The current user's own entry, matched by phone, overrides the button with a grey
            // "我自己" label after the state switch.
            if (item.phone.equals(MyApplication.mUserInfo.getUserinfo().phone)) {
                helper.setText(R.id.tv_state, "我自己")
                        .setBackgroundRes(R.id.tv_state, R.drawable.white)
                        .setTextColor(R.id.tv_state, Color.parseColor("#999999"))
            }
        }
        helper.addOnClickListener(R.id.tv_state)
    }


}
