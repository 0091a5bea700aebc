/*
 * Shows private chat conversations in a list, each row with an avatar, a formatted time, a name,
 * the last message and an unread badge. Tapping a row opens a private chat through RongIM. The
 * delete button removes the conversation on the RongIM side and then from the adapter's own list.
 * It reads its position from the view tag that each bind refreshes.
 */
package eltabex.tms.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import eltabex.tms.R;
import eltabex.tms.bean.ConversationBean;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class MyConversationAdapter extends BaseRecyclerViewAdapter<ConversationBean> {
    public MyConversationAdapter(Context context, List<ConversationBean> data) {
        super(context, data, R.layout.item_conversation);
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, final ConversationBean bean, final int position) {
        ((AsyncImageView) holder.getView(R.id.rc_left)).setAvatar(Uri.parse(bean.getAdvater()));
        ((TextView) holder.getView(R.id.tv_time)).setText(RongDateUtils.getConversationFormatDate(bean.getTime(), mContext));
        ((TextView) holder.getView(R.id.tv_name)).setText(bean.getUserName());
        ((TextView) holder.getView(R.id.tv_content)).setText(bean.getLastMsgContent());
        // Both branches set the text colour and the badge visibility, because recycled rows keep
        // whatever the previous item left there.
        if (bean.getUnReadCount() > 0) {
            // Rows whose type is 4 and have unread messages show the last message in the theme
            // blue. Every other case uses the grey colour.
            if (bean.getType() == 4) {
                ((TextView) holder.getView(R.id.tv_content)).setTextColor(mContext.getResources().getColor(R.color.theme_blue));
            } else {
                ((TextView) holder.getView(R.id.tv_content)).setTextColor(mContext.getResources().getColor(R.color.text_color_999));

            }
            holder.getView(R.id.rc_unread_message_icon).setVisibility(View.VISIBLE);
            // Counts above 99 do not fit the badge, so 150 shows as "..." while 7 shows as "7".
            if (bean.getUnReadCount() > 99) {
                ((TextView) holder.getView(R.id.rc_unread_message)).setText("...");
            } else {
                ((TextView) holder.getView(R.id.rc_unread_message)).setText("" + bean.getUnReadCount());
            }
            ((TextView) holder.getView(R.id.rc_unread_message)).setVisibility(View.VISIBLE);
            ((ImageView) holder.getView(R.id.rc_unread_message_icon)).setImageResource(R.drawable.rc_unread_count_bg);
        } else {
            ((TextView) holder.getView(R.id.tv_content)).setTextColor(mContext.getResources().getColor(R.color.text_color_999));

            // Both badge views are hidden so that a recycled row from an unread item does not keep
            // showing its count.
            holder.getView(R.id.rc_unread_message).setVisibility(View.GONE);
            holder.getView(R.id.rc_unread_message_icon).setVisibility(View.GONE);
        }
        View deleteView = holder.getView(R.id.tv_del);
        deleteView.setTag(position);
        View contentView = holder.getView(R.id.rl_content);
        // The row opens the chat through the captured bean rather than this tag, so a new listener
        // is set on every bind.
        contentView.setTag(position);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat opens only if the RongIM instance exists; otherwise the tap does
                // nothing.
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(mContext, bean.getTargetId(), bean.getUserName());
                }
            }
        });

        if (!deleteView.hasOnClickListeners()) {
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除这条会话
                    // the listener is set once per recycled view, so read the current position from the tag
                    int index = (Integer) v.getTag();
                    // The remote conversation is removed first, while the index still points at
                    // the right bean in the list.
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, getData().get(index).getTargetId());
                    getData().remove(index);
                    // A full refresh rebinds every row, which rewrites the position tags shifted
                    // by the removal.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
