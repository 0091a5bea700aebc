package eltabex.tms.activity.partner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import eltabex.tms.R;
import eltabex.tms.activity.base.BaseFragment;
import eltabex.tms.adapter.MyConversationAdapter;
import eltabex.tms.bean.ConversationBean;
import eltabex.tms.bean.MPartnerBean;
import eltabex.tms.bean.PartnerBean;
import eltabex.tms.modeview.PartnerView;
import eltabex.tms.presenter.PartnerPresenter;
import eltabex.tms.result.ContactResult;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ConversationListFragmentEx extends BaseFragment<PartnerPresenter> implements PartnerView {

    private RecyclerView rvData;
    private LinearLayout emptyView;
    public List<ConversationBean> conversationBeanList;
    public List<MPartnerBean> partnerList;
    private MyConversationAdapter adapter;


    @Override
    protected void initPresenter() {
        super.initPresenter();
        mPresenter = new PartnerPresenter();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("eltabex.tms.rongYun.newMsg")) {
                    getConversationList();
                } else if (intent.getAction().equals("eltabex.tms.partnerDel")) {
                    getConversationList();
                } else if (intent.getAction().equals("eltabex.tms.noteChange")) {
                    mPresenter.partnerList(false);
                }
            }
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.fragment_myconversation, container, false);
    }

    @Override
    protected void requestOnViewCreated() {
        super.requestOnViewCreated();
        mPresenter.partnerList(false);
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("eltabex.tms.rongYun.newMsg");
        intentFilter.addAction("eltabex.tms.partnerDel");
        intentFilter.addAction("eltabex.tms.noteChange");
        mContext.registerReceiver(receiver, intentFilter);

        emptyView = (LinearLayout) v.findViewById(R.id.emptyView);
        rvData = (RecyclerView) v.findViewById(R.id.rv_data);
        rvData.setLayoutManager(new LinearLayoutManager(mContext));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                mContext, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider_inset));
        rvData.addItemDecoration(dividerItemDecoration);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

    }

    @Override
    public void onResume() {
        super.onResume();
        getConversationList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(receiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) getConversationList();
    }

    private void getConversationList() {
        if (partnerList != null) {
            RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                @Override
                public void onSuccess(List<Conversation> conversations) {
                    if (conversationBeanList != null)
                        conversationBeanList.clear();
                    else
                        conversationBeanList = new ArrayList<ConversationBean>();

                    if (conversations != null && conversations.size() > 0) {
                        for (Conversation conversation : conversations) {
                            ConversationBean conversationBean = new ConversationBean();
                            conversationBean.setId(conversation.getLatestMessageId());
                            if (conversation.getObjectName().equals("RC:TxtMsg")) {//文本消息
                                conversationBean.setType(0);
                                TextMessage textMessage = (TextMessage) conversation.getLatestMessage();
                                conversationBean.setLastMsgContent(textMessage.getContent());
                            } else if (conversation.getObjectName().equals("RC:ImgMsg")) {//图片消息
                                conversationBean.setType(1);
                                conversationBean.setLastMsgContent("[图片]");
                            } else if (conversation.getObjectName().equals("RC:LBSMsg")) {//位置消息
                                conversationBean.setType(2);
                                conversationBean.setLastMsgContent("[位置]");
                            } else if (conversation.getObjectName().equals("RC:FileMsg")) {//文件消息
                                conversationBean.setType(3);
                                conversationBean.setLastMsgContent("[文件]");
                            } else if (conversation.getObjectName().equals("RC:VcMsg")) {//语音消息
                                conversationBean.setType(4);
                                conversationBean.setLastMsgContent("[语音]");
                            } else {
                                conversationBean.setType(5);//其他消息
                                conversationBean.setLastMsgContent("");
                            }
                            conversationBean.setUnReadCount(conversation.getUnreadMessageCount());
                            conversationBean.setTime(conversation.getSentTime());
                            conversationBean.setTargetId(conversation.getTargetId());
                            //是否需要添加到对话列表中
                            boolean isAddToList = false;
                            for (MPartnerBean mPartnerBean : partnerList) {
                                if (mPartnerBean.getList() == null) continue;
                                for (PartnerBean partnerBean : mPartnerBean.getList()) {
                                    if (partnerBean.getUser_id().equals(conversation.getTargetId())) {
                                        conversationBean.setAdvater(partnerBean.getAvater_url());
                                        if (TextUtils.isEmpty(partnerBean.getName_note())) {
                                            conversationBean.setUserName(TextUtils.isEmpty(partnerBean.getName()) ? partnerBean.getPhone() : partnerBean.getName());
                                        } else {
                                            conversationBean.setUserName(partnerBean.getName_note());
                                        }
                                        isAddToList = true;
                                    }
                                }
                            }
                            if (isAddToList) {
                                UserInfo userInfo = new UserInfo(conversationBean.getTargetId(), conversationBean.getUserName(), TextUtils.isEmpty(conversationBean.getAdvater()) ?
                                        null : Uri.parse(conversationBean.getAdvater()));
                                RongIM.getInstance().refreshUserInfoCache(userInfo);
                                conversationBeanList.add(conversationBean);
                            }
                        }

                    }
                    if (adapter == null) {
                        adapter = new MyConversationAdapter(mContext, conversationBeanList);
                        rvData.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    if (conversationBeanList == null || conversationBeanList.size() == 0)
                        emptyView.setVisibility(View.VISIBLE);
                    else
                        emptyView.setVisibility(View.GONE);

                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            });
        }
    }

    private void setRongUserInfo(final List<MPartnerBean> plist) {
        if (RongIM.getInstance() != null) {
            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                @Override
                public UserInfo getUserInfo(String userId) {
                    return getUserInfoFromList(userId, plist);
                }
            }, true);
        }
    }

    private UserInfo getUserInfoFromList(String userId, List<MPartnerBean> list) {
        UserInfo info = null;
        for (MPartnerBean mPartnerBean : list) {
            if (mPartnerBean.getList() != null) {
                for (PartnerBean partnerBean : mPartnerBean.getList()) {
                    if (partnerBean.getUser_id().equals(userId)) {
                        info = new UserInfo(partnerBean.getUser_id(), TextUtils.isEmpty(partnerBean.getName_note()) ? (
                                TextUtils.isEmpty(partnerBean.getName()) ? partnerBean.getPhone() : partnerBean.getName())
                                : partnerBean.getName_note(),
                                TextUtils.isEmpty(partnerBean.getAvater_url()) ? null : Uri.parse(partnerBean.getAvater_url()));
                    }
                }
            }
        }
        return info;
    }

    @Override
    public void forwardOrder() {

    }

    @Override
    public void partnerList(@NotNull ContactResult result) {
        setPartnerList(result.getPartnerlist());
    }

    public void setPartnerList(List<MPartnerBean> partnerList) {
        this.partnerList = partnerList;
        setRongUserInfo(this.partnerList);
        getConversationList();
    }
}
