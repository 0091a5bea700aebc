package eltabex.tms.presenter

import android.support.annotation.UiThread

import eltabex.tms.modeview.BaseView

/**
 * Presenters hold at most one view between attach and detach, and both calls must come from the UI
 * thread.
 */
interface MvpPresenter<V : BaseView> {

    /**
     * 绑定UI
     *
     * @param view 对应的UI接口
     */
    @UiThread
    fun attachView(view: V)

    /**
     * 解除UI绑定
     *
     * @param retainInstance 是否保留实例
     */
    @UiThread
    fun detachView(retainInstance: Boolean)
}
