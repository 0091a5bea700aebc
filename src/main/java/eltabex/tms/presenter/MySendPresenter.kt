/*
 * Drives the screen behind MySendView by sending five signed POST requests and forwarding each
 * successful reply to the matching view method. Every method follows the same steps: show the
 * loading indicator, compute the request's sign, create a Retrofit proxy for one ApiService
 * interface, and hand the call to the inherited getData with a listener. The listener's
 * onRequestFinish hides the indicator, so each showLoading(true) is paired with a
 * showLoading(false) for the same request. Callers pass ready parameter objects, except to
 * exportMail, which assembles its own from the stored user's id.
 */
package eltabex.tms.presenter

import eltabex.tms.application.MyApplication
import eltabex.tms.bean.OrderBean
import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.MySendView
import eltabex.tms.param.CancelOrderParam
import eltabex.tms.param.ExportMailParam
import eltabex.tms.param.MySendParam
import eltabex.tms.param.OrderInfoParam
import eltabex.tms.param.ShipOrderInfoParam
import eltabex.tms.result.ApiResult
import eltabex.tms.result.ShipCarListResult
import eltabex.tms.util.OkHttpUtils

open class MySendPresenter : BasePresenter<MySendView>() {
    /**
     * Posts the caller's MySendParam through ApiService.MySend and hands the OrderBean payload to
     * MySendView.mySend.
     */
    fun mySend(param: MySendParam) {
        // view is nullable, so every view call is guarded; inside the callbacks the property is
        // read again when the response arrives, not captured here.
        if (view != null) view!!.showLoading(true)
        // sign is written into the caller's own param object, before getPostMap turns that same
        // object into the request body, so the caller's instance is changed by this call.
        param.sign = OkHttpUtils.getMapParams(param)
        // Retrofit's create returns a proxy implementing the ApiService.MySend interface; its
        // getData builds the call, which the presenter's getData then runs with the listener
        // below.
        val request = OkHttpUtils.buildRetrofit().create(ApiService.MySend::class.java)
        getData(request.getData(OkHttpUtils.getPostMap(param)),
                object : OnHandleListener<ApiResult<OrderBean>> {
                    override fun onSuccess(result: ApiResult<OrderBean>) {
                        // The !! means a successful reply whose result payload is null throws a
                        // NullPointerException here instead of reaching the view.
                        if (view != null) view!!.mySend(result.result!!)
                    }

                    override fun onRequestFinish(isSuccess: Boolean) {
                        // isSuccess is ignored, so the indicator is hidden the same way whichever
                        // outcome is reported.
                        if (view != null) view!!.showLoading(false)
                    }

                    override fun onError(code: String, message: String) {

                    }

                    override fun onNetError() {

                    }
                })
    }

    /**
     * Same flow as mySend, but against ApiService.SendCarList, delivering a ShipCarListResult to
     * sendCarList.
     */
    fun sendCarList(param: ShipOrderInfoParam) {
        if (view != null) view!!.showLoading(true)
        param.sign = OkHttpUtils.getMapParams(param)
        val request = OkHttpUtils.buildRetrofit().create(ApiService.SendCarList::class.java)
        getData(request.getData(OkHttpUtils.getPostMap(param)),
                object : OnHandleListener<ApiResult<ShipCarListResult>> {
                    override fun onSuccess(result: ApiResult<ShipCarListResult>) {
                        // Same rule as in mySend: a null payload throws at !! rather than reaching
                        // sendCarList.
                        if (view != null) view!!.sendCarList(result.result!!)
                    }

                    override fun onRequestFinish(isSuccess: Boolean) {
                        if (view != null) view!!.showLoading(false)
                    }

                    override fun onError(code: String, message: String) {

                    }

                    override fun onNetError() {

                    }
                })
    }

    /**
     * The reply body is typed Any and never read, so delOrder on the view receives no data and
     * only signals success.
     */
    fun delOrder(param: OrderInfoParam) {
        if (view != null) view!!.showLoading(true)
        param.sign = OkHttpUtils.getMapParams(param)
        val request = OkHttpUtils.buildRetrofit().create(ApiService.DelOrder::class.java)
        getData(request.getData(OkHttpUtils.getPostMap(param)),
                object : OnHandleListener<ApiResult<Any>> {
                    override fun onSuccess(result: ApiResult<Any>) {
                        if (view != null) view!!.delOrder()
                    }

                    override fun onRequestFinish(isSuccess: Boolean) {
                        if (view != null) view!!.showLoading(false)
                    }

                    override fun onError(code: String, message: String) {

                    }

                    override fun onNetError() {

                    }
                })
    }

    /**
     * Goes through ApiService.CancelSend; like delOrder it reports only success and passes no
     * payload on.
     */
    fun cancelOrder(param: CancelOrderParam) {
        if (view != null) view!!.showLoading(true)
        param.sign = OkHttpUtils.getMapParams(param)
        val request = OkHttpUtils.buildRetrofit().create(ApiService.CancelSend::class.java)
        getData(request.getData(OkHttpUtils.getPostMap(param)),
                object : OnHandleListener<ApiResult<Any>> {
                    override fun onSuccess(result: ApiResult<Any>) {
                        if (view != null) view!!.cancelOrder()
                    }

                    override fun onRequestFinish(isSuccess: Boolean) {
                        if (view != null) view!!.showLoading(false)
                    }

                    override fun onError(code: String, message: String) {

                    }

                    override fun onNetError() {

                    }
                })
    }

    /**
     * The ExportMailParam constructor takes user_id, order_id, send_id, mail, which differs from
     * this method's order mail, order_id, send_id, so arguments must be mapped by name and not by
     * position.
     */
    fun exportMail(mail: String, order_id: String, send_id: String) {
        if (view != null) view!!.showLoading(true)
        // user_id is read from MyApplication.mUserInfo at call time, so the export is always made
        // as the currently stored user.
        val mParam = ExportMailParam(MyApplication.mUserInfo.userinfo.user_id, order_id, send_id, mail)
        mParam.sign = OkHttpUtils.getMapParams(mParam)
        val request = OkHttpUtils.buildRetrofit().create(ApiService.ExportMail::class.java)
        getData(request.getData(OkHttpUtils.getPostMap(mParam)),
                object : OnHandleListener<ApiResult<Any>> {
                    override fun onSuccess(result: ApiResult<Any>) {
                        if (view != null) view!!.exportMail()
                    }

                    override fun onRequestFinish(isSuccess: Boolean) {
                        if (view != null) view!!.showLoading(false)
                    }

                    override fun onError(code: String, message: String) {

                    }

                    override fun onNetError() {

                    }
                })
    }

}
