/*
 * Binds each MessageInfo to a system-message row with title, content, a conversation-style time
 * and a view button whose clicks reach the adapter's child-click listener. The item's type decides
 * whether that button shows and whether the row is retitled with its order number and a
 * load-to-unload address line.
 */
package eltabex.tms.adapter

import eltabex.tms.R
import eltabex.tms.bean.MessageInfo
import eltabex.tms.util.TimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.rong.imkit.utils.RongDateUtils

class SysMessageAdapter(layoutResId: Int, data: MutableList<MessageInfo>?) : BaseQuickAdapter<MessageInfo, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: MessageInfo) {
        val time = RongDateUtils.getConversationFormatDate(TimeUtil.getDateTime(item.addtime), mContext)
        helper.setText(R.id.tv_title, item.title).setText(R.id.tv_subTitle, item.content)
                .setText(R.id.tv_time, time).addOnClickListener(R.id.tv_toView)
        // The second argument is true for every type except 3, 5 and 8.
        helper.setGone(R.id.tv_toView,item.type!=3&&item.type!=5&&item.type!=8)
        helper.setGone(R.id.tv_address,item.type==0||item.type==5||item.type==6||item.type==7||item.type==8)
        // These types overwrite the title set above. For example, type 6 shows the order number
        // and "load~unload".
        if(item.type==0||item.type==5||item.type==6||item.type==7||item.type==8){
            helper.setText(R.id.tv_title, "订单号："+item.order_num)
                    .setText(R.id.tv_address, item.loadAddress + "~" + item.unloadAddress)
        }
    }

}
