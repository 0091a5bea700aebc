/*
 * Binds one chat conversation row: the sender's name, a preview of the latest message, a formatted
 * send time and a round portrait. It draws all of this from a RongIM Conversation.
 */
package eltabex.tms.adapter

import eltabex.tms.R
import eltabex.tms.util.GlideUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.rong.imkit.utils.RongDateUtils
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage

class MessageListAdapter(layoutResId: Int, data: MutableList<Conversation>?) :
    BaseQuickAdapter<Conversation, BaseViewHolder>(layoutResId, data) {
    var type = 0
    /**
     * The time line is produced by RongDateUtils.getConversationFormatDate from the conversation's
     * sentTime, formatted for the current context.
     */
    override fun convert(helper: BaseViewHolder, item: Conversation) {
        // Only a TextMessage has text to show; any other latest message leaves the line empty.
        helper.setText(R.id.tv_title, item.senderUserName)
            .setText(R.id.tv_info, (item.latestMessage as? TextMessage)?.content)
            .setText(
                R.id.tv_time,
                RongDateUtils.getConversationFormatDate(item.sentTime, mContext)
            )

        // The portrait falls back to R.mipmap.default_head when the URL gives no image.
        GlideUtils.LoadCircleImage(mContext, item.portraitUrl, helper.getView(R.id.img_head),
            R.mipmap.default_head)
    }
}
