package eltabex.tms.presenter;

import android.util.Log;

import eltabex.tms.R;
import eltabex.tms.application.MyApplication;
import eltabex.tms.common.Settings;
import eltabex.tms.callback.OnHandleListener;
import eltabex.tms.modeview.BaseView;
import eltabex.tms.result.ApiResult;
import eltabex.tms.util.OkhttpResultHandler;
import eltabex.tms.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the attached view and sends the presenters' requests; answers go through
 * OkhttpResultHandler, which toasts the server's error message.
 */
public class BasePresenter<V extends BaseView> implements MvpPresenter<V> {

    /**
     * The attached view: null before attachView and again after detachView.
     */
    private V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView(boolean retainInstance) {
        // retainInstance is not read; the view is dropped either way.
        mView = null;
    }

    /**
     * Null once the view is detached, so callers check before each use.
     */
    public V getView() {
        return mView;
    }

    /**
     * Background request whose answer nobody reads (push id, car location): nothing is shown.
     */
    public <T> void getData(Call<ApiResult<T>> call) {
        // Nothing is shown for this request. A failure is only logged, and only when Settings
        // DEBUG is on.
        call.enqueue(new Callback<ApiResult<T>>() {
            @Override
            public void onResponse(Call<ApiResult<T>> call, Response<ApiResult<T>> response) {
                // the answer carries nothing the app uses
            }

            @Override
            public void onFailure(Call<ApiResult<T>> call, Throwable t) {
                if (Settings.INSTANCE.getDEBUG()) {
                    Log.e(Settings.INSTANCE.getTAG(), "request failed", t);
                }
            }
        });
    }

    public <T> void getData(Call<ApiResult<T>> call, OnHandleListener<ApiResult<T>> listener) {
        // By default a network failure shows the net_err toast.
        getData(call, listener, true);
    }

    /**
     * @param type 1 = a background check (the start-up version check): a network failure is not toasted.
     */
    public <T> void getData(Call<ApiResult<T>> call, OnHandleListener<ApiResult<T>> listener, int type) {
        // Any type other than 1 shows the toast. For example, type 0 behaves like the two-argument
        // call.
        getData(call, listener, type != 1);
    }

    /**
     * @param showNetError false when the caller reports a network failure itself (its own dialog),
     *                     so the net_err toast is left out
     */
    public <T> void getData(Call<ApiResult<T>> call, final OnHandleListener<ApiResult<T>> listener, final boolean showNetError) {
        call.enqueue(new Callback<ApiResult<T>>() {
            @Override
            public void onResponse(Call<ApiResult<T>> call, Response<ApiResult<T>> response) {
                // An HTTP error has no body, which the handler treats as a network error.
                OkhttpResultHandler.Handle(response.body(), listener);
            }

            @Override
            public void onFailure(Call<ApiResult<T>> call, Throwable t) {
                if (showNetError) {
                    ToastUtil.INSTANCE.show(MyApplication.mApplication.getString(R.string.net_err));
                }
                // On failure onNetError always comes first, then onRequestFinish(false). Listeners
                // can rely on that order.
                listener.onNetError();
                listener.onRequestFinish(false);
            }
        });
    }
}
