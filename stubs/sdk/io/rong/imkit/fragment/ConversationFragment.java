/* Stand-in for the RongCloud IM SDK's ConversationFragment (no registry serves it): in-process; the private chat that
 * activity_conversation.xml hosts. It reads targetId from the activity's intent data, lists the conversation's
 * messages (sender's name and text, one TextView each, refreshed on each new message) and sends the text typed in
 * its input as a TextMessage through RongIM (send listener, then the in-memory server). Views are built in code. */
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {
    private final Runnable refresh = this::showMessages;
    private String targetId;
    private LinearLayout messageList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        targetId = getActivity().getIntent().getData().getQueryParameter("targetId");
        messageList = new LinearLayout(context);
        messageList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(messageList);

        final EditText input = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (text.isEmpty()) return;
            RongIM.getInstance().sendMessage(new Message(RongIMClient.getCurrentUserId(), targetId, TextMessage.obtain(text)));
            input.setText("");
        });
        LinearLayout bar = new LinearLayout(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.addObserver(refresh);
        showMessages();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIMClient.removeObserver(refresh);
    }

    private void showMessages() {
        messageList.removeAllViews();
        for (Message message : RongIMClient.getHistoryMessages(targetId)) {
            UserInfo sender = RongIM.getInstance().getUserInfo(message.getSenderUserId());
            TextView row = new TextView(getActivity());
            row.setText((sender == null ? message.getSenderUserId() : sender.getName()) + ": "
                    + ((TextMessage) message.getContent()).getContent());
            messageList.addView(row);
        }
    }
}
