package eltabex.tms.activity.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eltabex.tms.R;
import eltabex.tms.modeview.BaseView;
import eltabex.tms.presenter.BasePresenter;

/**
 * Base of the tab and list fragments. Once the view exists (so getView() works in the hooks):
 * initPresenter (then the view is attached), initViews, addListeners, requestOnViewCreated.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView {

    /** Created by the subclass in initPresenter; null for fragments without one. */
    public P mPresenter;
    /** The host activity, set in onAttach. */
    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from onAttach, so it is already set when the view hooks run.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initViews(view);
        addListeners();
        requestOnViewCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment hidden with FragmentTransaction.hide keeps getting onResume, so only the
        // visible one sets the colour. A fragment shown again gets onHiddenChanged, not onResume.
        if (!isHidden()) {
            applyStatusBarColor();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            applyStatusBarColor();
        }
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            // The fragment may outlive its view and get a new one, so the presenter is detached
            // together with the view.
            mPresenter.detachView(false);
        }
        super.onDestroyView();
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initPresenter() {
    }

    protected void initViews(View view) {
    }

    protected void addListeners() {
    }

    protected void requestOnViewCreated() {
    }

    /** Colour resource of the status bar while this fragment is shown. */
    protected int setColor() {
        return R.color.theme_blue;
    }

    private void applyStatusBarColor() {
        // setStatusBarColor exists only from API 21, and getActivity is null while the fragment is
        // detached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(mContext, setColor()));
        }
    }

    @Override
    public void showLoading(boolean isShow) {
        showLoading(isShow, "");
    }

    /** Shown by the host activity's loading dialog. */
    @Override
    public void showLoading(boolean isShow, String message) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading(isShow, message);
        }
    }
}
