/*
 * Sends the order-screen requests for an OrderListView and passes the results back to that view.
 * These requests fetch order and waybill lists, email an export, receive again, delete an order
 * and set do-not-disturb. Each public method follows the same steps: show a loading state, build a
 * param object, set its sign, create a Retrofit service and hand the call to the inherited getData
 * with a listener. The listener hides loading when the request finishes and calls the matching
 * view method on success. The view may be gone by then, so each callback checks it again.
 */
package eltabex.tms.presenter

import eltabex.tms.application.MyApplication
import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.OrderListView
import eltabex.tms.param.DelOrderParam
import eltabex.tms.param.ExportMailParam
import eltabex.tms.param.NoDisturbParam
import eltabex.tms.param.OrderListParam
import eltabex.tms.param.ReceiveParam
import eltabex.tms.result.ApiResult
import eltabex.tms.result.OrderListResult
import eltabex.tms.util.OkHttpUtils

/**
 * The view slot comes from BasePresenter; every view access here allows for it being null.
 */
class OrderListPresenter : BasePresenter<OrderListView>() {
    /**
     * 订单列表接口
     */
    fun orderList(page: Int, keyword: String, isRefrsh: Boolean) {
        // When isRefrsh is true no loading indicator is shown, but onRequestFinish still calls
        // showLoading(false) either way.
        if (view != null && !isRefrsh) {
            view!!.showLoading(true)
        }
        // The user id is read from the global MyApplication.mUserInfo, so a user must be logged in
        // before any method here is called.
        val param = OrderListParam(
                MyApplication.mUserInfo.userinfo.user_id,
                keyword,
                page
        )
        // The sign is computed from the param's own fields and stored on it before getPostMap
        // reads the same param, so this line must stay before the request is built.
        param.sign = OkHttpUtils.getMapParams(param)
        // A new Retrofit instance and service proxy are built on every call; nothing is cached
        // between requests.
        val request = OkHttpUtils.buildRetrofit().create(ApiService.OrderList::class.java)
        // getData runs the call and reports through the listener: onRequestFinish with a success
        // flag, then onSuccess, onError or onNetError.
        getData(
                request.getData(OkHttpUtils.getPostMap(param)),
                object : OnHandleListener<ApiResult<OrderListResult>> {
                    override fun onRequestFinish(isSuccess: Boolean) {
                        if (view != null) {
                            view!!.showLoading(false)
                        }
                        // On failure endLoadMore is called so a pending load-more state is closed
                        // even though no page arrived; on success the view receives the page and
                        // handles paging itself.
                        if (!isSuccess) {
                            view?.endLoadMore()
                        }
                    }

                    override fun onSuccess(result: ApiResult<OrderListResult>) {
                        view?.run {
                            // The payload is required to be non-null here; a success response
                            // whose result is null throws inside the callback.
                            orderList(result.result!!)
                        }
                    }

                    override fun onError(code: String, message: String) {

                    }

                    override fun onNetError() {

                    }
                })
    }

    /**
     * 运单列表接口
     */
    fun shipOrderList(page: Int, keyword: String, isRefrsh: Boolean) {
        // This follows the same flow as orderList and uses the same param type, but it targets the
        // ShipOrderList endpoint and delivers to the view's shipOrderList.
        if (view != null && !isRefrsh) {
            view!!.showLoading(true)
        }

        val param = OrderListParam(
                MyApplication.mUserInfo.userinfo.user_id,
                keyword,
                page
        )
        param.sign = OkHttpUtils.getMapParams(param)
        val request = OkHttpUtils.buildRetrofit().create(ApiService.ShipOrderList::class.java)
        getData(
                request.getData(OkHttpUtils.getPostMap(param)),
                object : OnHandleListener<ApiResult<OrderListResult>> {
                    // Failure handling matches orderList: loading is hidden and load-more is
                    // ended.
                    override fun onRequestFinish(isSuccess: Boolean) {
                        if (view != null) {
                            view!!.showLoading(false)
                        }
                        if (!isSuccess) {
                            view?.endLoadMore()
                        }
                    }

                    override fun onSuccess(result: ApiResult<OrderListResult>) {
                        view?.run {
                            shipOrderList(result.result!!)
                        }
                    }

                    override fun onError(code: String, message: String) {

                    }

                    override fun onNetError() {

                    }
                })
    }

    /**
     * 导出到邮箱接口
     */
    fun exportMail(mail: String, order_id: String, send_id: String) {
        // Loading is always shown here because there is no refresh flag, unlike the list requests.
        if (view != null) {
            view!!.showLoading(true)
        }
        // The argument order differs from the method signature: user id, order id, send id and
        // then mail.
        val param = ExportMailParam(
                MyApplication.mUserInfo.userinfo.user_id,
                order_id,
                send_id,
                mail
        )
        param.sign = OkHttpUtils.getMapParams(param)
        val request = OkHttpUtils.buildRetrofit().create(ApiService.ExportMail::class.java)
        getData(
                request.getData(OkHttpUtils.getPostMap(param)),
                object : OnHandleListener<ApiResult<Any>> {
                    // Only loading is hidden here; a failed export gives the view no other signal
                    // from this presenter.
                    override fun onRequestFinish(isSuccess: Boolean) {
                        if (view != null) {
                            view!!.showLoading(false)
                        }

                    }

                    override fun onSuccess(result: ApiResult<Any>) {
                        view?.run {
                            exportMail()
                        }
                    }

                    override fun onError(code: String, message: String) {

                    }

                    override fun onNetError() {

                    }
                })
    }

    /**
     * 重新接收接口
     */
    fun receiveAgain(send_id: String) {
        if (view != null) {
            view!!.showLoading(true)
        }
        // ReceiveParam takes send_id first and the user id second.
        val param = ReceiveParam(
                send_id,
                MyApplication.mUserInfo.userinfo.user_id
        )
        param.sign = OkHttpUtils.getMapParams(param)
        val request = OkHttpUtils.buildRetrofit().create(ApiService.ReceiveAgain::class.java)
        getData(
                request.getData(OkHttpUtils.getPostMap(param)),
                object : OnHandleListener<ApiResult<Any>> {
                    override fun onRequestFinish(isSuccess: Boolean) {
                        if (view != null) {
                            view!!.showLoading(false)
                        }

                    }

                    override fun onSuccess(result: ApiResult<Any>) {
                        view?.run {
                            receiveAgain()
                        }
                    }

                    override fun onError(code: String, message: String) {

                    }

                    override fun onNetError() {

                    }
                })
    }

    /**
     * 删除订单接口
     */
    fun delOrder(param: DelOrderParam, position: Int) {
        if (view != null) {
            view!!.showLoading(true)
        }
        // The caller builds the DelOrderParam, and this method only signs it in place, so the
        // caller's object is changed.
        param.sign = OkHttpUtils.getMapParams(param)
        val request = OkHttpUtils.buildRetrofit().create(ApiService.DelOrder::class.java)
        getData(
                request.getData(OkHttpUtils.getPostMap(param)),
                object : OnHandleListener<ApiResult<Any>> {
                    override fun onRequestFinish(isSuccess: Boolean) {
                        if (view != null) {
                            view!!.showLoading(false)
                        }

                    }

                    // position is never sent to the server; it is only handed back to the view
                    // after a successful delete.
                    override fun onSuccess(result: ApiResult<Any>) {
                        view?.run {
                            delOrder(position)
                        }
                    }

                    override fun onError(code: String, message: String) {

                    }

                    override fun onNetError() {

                    }
                })
    }

    /**
     * 免打扰订单接口
     */
    fun noDisturbOrder(send_id: String, order_id: String, type: Int, position: Int) {
        if (view != null) {
            view!!.showLoading(true)
        }
        // NoDisturbParam carries no user id, unlike the other params here.
        val param = NoDisturbParam(
                send_id,
                order_id,
                type
        )
        param.sign = OkHttpUtils.getMapParams(param)
        val request = OkHttpUtils.buildRetrofit().create(ApiService.NoDisturbOrder::class.java)
        getData(
                request.getData(OkHttpUtils.getPostMap(param)),
                object : OnHandleListener<ApiResult<Any>> {
                    override fun onRequestFinish(isSuccess: Boolean) {
                        if (view != null) {
                            view!!.showLoading(false)
                        }

                    }

                    // Both the requested type and the caller's position are returned to the view,
                    // so it can tell which row changed and to which mode.
                    override fun onSuccess(result: ApiResult<Any>) {
                        view?.run {
                            noDisturbOrder(type, position)
                        }
                    }

                    override fun onError(code: String, message: String) {

                    }

                    override fun onNetError() {

                    }
                })
    }
}
