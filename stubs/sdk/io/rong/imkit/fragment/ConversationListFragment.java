/* Stand-in for the RongCloud IM SDK's ConversationListFragment (no registry serves it): in-process; lists the
 * connected user's private conversations (when its uri names PRIVATE), latest first, one row each with the target's
 * name from RongIM's user info and the last message, refreshed on each new message; a tap opens the private chat.
 * Views are built in code. */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationListFragment extends Fragment {
    private final Runnable refresh = this::showConversations;
    private Uri uri;
    private LinearLayout list;

    /** rong://<package>/conversationlist with a query parameter per conversation type to list. */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(list);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.addObserver(refresh);
        showConversations();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIMClient.removeObserver(refresh);
    }

    private void showConversations() {
        list.removeAllViews();
        // Only private conversations are listed; the SDK's list also shows the other conversation
        // types the uri names.
        if (uri.getQueryParameter(Conversation.ConversationType.PRIVATE.name()) == null) return;
        for (final Conversation conversation : RongIMClient.getConversationList()) {
            UserInfo target = RongIM.getInstance().getUserInfo(conversation.getTargetId());
            final String name = target == null ? conversation.getTargetId() : target.getName();
            TextView row = new TextView(getActivity());
            row.setText(name + "\n" + ((TextMessage) conversation.getLatestMessage()).getContent());
            row.setOnClickListener(v -> RongIM.getInstance().startPrivateChat(getActivity(), conversation.getTargetId(), name));
            list.addView(row);
        }
    }
}
