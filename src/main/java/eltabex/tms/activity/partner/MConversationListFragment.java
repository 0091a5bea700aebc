package eltabex.tms.activity.partner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eltabex.tms.R;
import eltabex.tms.activity.base.BaseFragment;
import eltabex.tms.modeview.BaseView;
import eltabex.tms.presenter.BasePresenter;

/**
 * 会话列表
 */
public class MConversationListFragment extends BaseFragment<BasePresenter>  implements BaseView {
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.fragment_partner, container, false);
    }
}
