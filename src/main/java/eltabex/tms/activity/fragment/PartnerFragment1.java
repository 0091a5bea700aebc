package eltabex.tms.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import eltabex.tms.R;
import eltabex.tms.activity.SearchActivity;
import eltabex.tms.activity.base.BaseFragment;
import eltabex.tms.activity.partner.ContactMatchActivity;
import eltabex.tms.activity.partner.ConversationListFragmentEx;
import eltabex.tms.activity.partner.PartnerListFragment;
import eltabex.tms.activity.partner.SysMessageActivity;
import eltabex.tms.application.MyApplication;
import eltabex.tms.bean.MPartnerBean;
import eltabex.tms.bean.PartnerBean;
import eltabex.tms.modeview.MessageListView;
import eltabex.tms.presenter.MessagePresenter;
import eltabex.tms.result.ContactResult;
import eltabex.tms.result.LoginResult;
import eltabex.tms.result.MessageListResult;
import eltabex.tms.util.GlideUtils;
import eltabex.tms.util.GsonTools;
import eltabex.tms.util.TimeUtil;

import com.baidu.mobstat.StatService;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 消息
 */
public class PartnerFragment1 extends BaseFragment<MessagePresenter> implements MessageListView {

    private RadioGroup rg_tab;
    private RadioButton rb_left;
    private TextView tv_add;
    private FrameLayout fl_container;
    private FragmentManager mFragmentManager;
    private ConversationListFragmentEx cf;
    private PartnerListFragment pf;
    private RelativeLayout rl_search;
    private int page = 1;
    private LinearLayout sys_msg;
    private ImageView iv_has_unread;
    private TextView tv_msg;
    private TextView tv_time;
    private int mSelected = 0; //默认选中第一个
    private MessageListResult msgResult;
    private RadioButton rb_right;//伙伴

    /**
     * 伙伴列表
     */
    public List<MPartnerBean> partnerList;
    private boolean isFirst = true;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.fragment_partner, container, false);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        mPresenter = new MessagePresenter();
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        rg_tab = (RadioGroup) v.findViewById(R.id.rg_tab);
        rb_left = (RadioButton) v.findViewById(R.id.rb_left);
        rb_right = (RadioButton) v.findViewById(R.id.rb_right);
        tv_add = (TextView) v.findViewById(R.id.tv_add);
        fl_container = (FrameLayout) v.findViewById(R.id.fl_container);
        rl_search = (RelativeLayout) v.findViewById(R.id.rl_search);
        sys_msg = (LinearLayout) v.findViewById(R.id.sys_msg);
        iv_has_unread = (ImageView) v.findViewById(R.id.iv_has_unread);
        tv_msg = (TextView) v.findViewById(R.id.tv_msg);
        tv_time = (TextView) v.findViewById(R.id.tv_time);
        mFragmentManager = getChildFragmentManager();
        // After a restore the child fragments are back under their tags, and are reused.
        cf = (ConversationListFragmentEx) mFragmentManager.findFragmentByTag("message");
        pf = (PartnerListFragment) mFragmentManager.findFragmentByTag("partner");
        if (pf == null) pf = new PartnerListFragment();
        if (cf == null) {
            cf = new ConversationListFragmentEx();
            mFragmentManager.beginTransaction().add(R.id.fl_container, cf, "message").commit();
        }

        GlideUtils.LoadCircleImage(mContext, R.mipmap.app_logo, (ImageView) v.findViewById(R.id.avatar));
    }

    @Override
    protected void requestOnViewCreated() {
        super.requestOnViewCreated();
        mPresenter.partnerList(false);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        sys_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, SysMessageActivity.class));
            }
        });
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, SearchActivity.class).putExtra("type", 2).
                        putExtra("partnerList", GsonTools.createGsonString(pf.getPartnerList())));
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, ContactMatchActivity.class));
            }
        });
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                switch (checkedId) {
                    case R.id.rb_left:
                        if (msgResult != null && msgResult.getMessageBean() != null) {
                            sys_msg.setVisibility(View.VISIBLE);
                            tv_msg.setText(msgResult.getMessageBean().getTitle());
                            tv_time.setText(TimeUtil.getTimeDiff(msgResult.getMessageBean().getAddtime()));
                        }
                        else sys_msg.setVisibility(View.GONE);
                        mSelected = 0;
                        if (cf.isAdded()) {
                            mFragmentManager.beginTransaction().hide(pf).show(cf).commit();
                        } else {
                            mFragmentManager.beginTransaction().hide(pf).add(R.id.fl_container, cf, "message").commit();
                        }
                        break;
                    case R.id.rb_right:
                        sys_msg.setVisibility(View.GONE);
                        mSelected = 1;
                        if (pf.isAdded()) {
                            mFragmentManager.beginTransaction().hide(cf).show(pf).commit();
                        } else {
                            mFragmentManager.beginTransaction().hide(cf).add(R.id.fl_container, pf, "partner").commit();
                        }
                        break;
                }
            }
        });
    }

    private void setSelect(int i) {
        switch (i) {
            case 0:
                rb_left.setChecked(true);
                break;
            case 1:
                rb_right.setChecked(true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(mContext, "伙伴列表");
        LoginResult.UserInfoBean userInfoBean = MyApplication.mUserInfo.getUserinfo();
        String name = userInfoBean.getName();
        if (TextUtils.isEmpty(name))
            name = userInfoBean.getPhone();
        if (RongIM.getInstance() != null) {
            UserInfo currentUserInfo = new UserInfo(userInfoBean.getUser_id(),
                    name, TextUtils.isEmpty(userInfoBean.getAvatarUrl()) ? null : Uri.parse(userInfoBean.getAvatarUrl()));
            RongIM.getInstance().refreshUserInfoCache(currentUserInfo);
        }
        mPresenter.messageUnreadCount();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(mContext, "伙伴列表");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) mPresenter.messageUnreadCount();
    }

    @Override
    public void messageList(@NotNull MessageListResult result) {
        msgResult = result;
        if (result.getUnread_count() > 0) iv_has_unread.setVisibility(View.VISIBLE);
        else iv_has_unread.setVisibility(View.GONE);
        if (result.getMessageBean() != null) {
            tv_msg.setText(result.getMessageBean().getTitle());
            tv_time.setText(TimeUtil.getTimeDiff(result.getMessageBean().getAddtime()));
            if (mSelected == 0) {//当前界面显示显示系统消息 否则 隐藏
                sys_msg.setVisibility(View.VISIBLE);
            }
        } else {
            sys_msg.setVisibility(View.GONE);
        }
    }

    public void setPartnerList(List<MPartnerBean> partnerList) {
        this.partnerList = partnerList;
        cf.setPartnerList(partnerList);
    }

    @Override
    public void partnerList(@NotNull ContactResult result) {
    }

    @Override
    public void partnerInfo(@NotNull PartnerBean result) {
    }


}
