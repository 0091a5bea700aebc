/*
 * Drives the order details screen: each public method raises the view's loading indicator, signs a
 * request parameter object, sends it through a Retrofit service created for that call, and hands
 * the server's reply back to the attached OrderInfoView. All six actions follow the same pattern
 * and share one piece of state, the view held by BasePresenter. That view is looked up again
 * inside every callback because the reply arrives after the method has returned. Requests go
 * through getData with an OnHandleListener, whose onRequestFinish hides the loading indicator and
 * whose onSuccess passes the result, or just a signal, to the matching view method.
 */
package eltabex.tms.presenter

import eltabex.tms.application.MyApplication
import eltabex.tms.bean.OrderBean
import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.OrderInfoView
import eltabex.tms.param.CancelOrderParam
import eltabex.tms.param.DelOrderParam
import eltabex.tms.param.ExportMailParam
import eltabex.tms.param.ForwardInfoParam
import eltabex.tms.param.ForwardOrderParam
import eltabex.tms.param.OrderInfoParam
import eltabex.tms.result.ApiResult
import eltabex.tms.util.OkHttpUtils

class OrderInfoPresenter:BasePresenter<OrderInfoView>(){
    /**
     * 运单详情
     */
    fun orderDetail(param:OrderInfoParam){
        // getView() can be null when no view is attached; the check then skips the loading
        // indicator, but the request is still sent.
        if (getView()!=null){
            getView()!!.showLoading(true)
        }
        // The sign is written onto the param before getPostMap reads that same object into the
        // request map.
        param.sign=OkHttpUtils.getMapParams(param)
        // buildRetrofit and create run on every request, because the presenter keeps no service in
        // a field.
        val apiServer=OkHttpUtils.buildRetrofit().create(ApiService.OrderDetail::class.java)

        getData(apiServer.getData(OkHttpUtils.getPostMap(param)),object : OnHandleListener<ApiResult<OrderBean>> {
            // isSuccess is ignored, so the loading indicator is hidden however the request ended,
            // as long as getData calls this method.
            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView()!=null){
                    getView()!!.showLoading(false)
                }
            }

            override fun onSuccess(result: ApiResult<OrderBean>) {
                if (getView()!=null){
                    // If the reply's result is null, the !! throws a NullPointerException inside
                    // this callback, and the view is not updated.
                    getView()!!.orderDetail(result.result!!)
                }
            }

            // Both failure callbacks are empty, so no view method is called for a server error
            // code or a network failure.
            override fun onError(code: String, message: String) {
            }

            override fun onNetError() {
            }
        })
    }

    /**
     * 删除运单
     */
    fun delOrder(param: DelOrderParam){
        if (getView()!=null){
            getView()!!.showLoading(true)
        }
        param.sign=OkHttpUtils.getMapParams(param)
        val apiServer=OkHttpUtils.buildRetrofit().create(ApiService.DelOrder::class.java)

        getData(apiServer.getData(OkHttpUtils.getPostMap(param)),object : OnHandleListener<ApiResult<Any>> {
            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView()!=null){
                    getView()!!.showLoading(false)
                }
            }

            // Delete returns ApiResult<Any> and its content is not read, so success reaches the
            // view as a call with no arguments.
            override fun onSuccess(result: ApiResult<Any>) {
                if (getView()!=null){
                    getView()!!.delOrder()
                }
            }

            override fun onError(code: String, message: String) {
            }

            override fun onNetError() {
            }
        })
    }

    /**
     * 取消运单
     */
    fun cancelOrder(param:CancelOrderParam){
        if (getView()!=null){
            getView()!!.showLoading(true)
        }
        param.sign=OkHttpUtils.getMapParams(param)
        val apiServer=OkHttpUtils.buildRetrofit().create(ApiService.CancelSend::class.java)

        getData(apiServer.getData(OkHttpUtils.getPostMap(param)),object : OnHandleListener<ApiResult<Any>> {
            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView()!=null){
                    getView()!!.showLoading(false)
                }
            }

            override fun onSuccess(result: ApiResult<Any>) {
                if (getView()!=null){
                    getView()!!.cancelOrder()
                }
            }

            override fun onError(code: String, message: String) {
            }

            override fun onNetError() {
            }
        })
    }

    /**
     * 转单
     */
    fun forwardOrder(order_id:String, r_user_id:String, type:String, title:String){
        if (getView()!=null){
            getView()!!.showLoading(true)
        }
        // The sender's user id comes from MyApplication.mUserInfo, so the user info must be loaded
        // before this call. The other four values pass through in constructor order.
        val param=ForwardOrderParam(MyApplication.mUserInfo.userinfo.user_id,order_id, r_user_id, type, title)
        param.sign=OkHttpUtils.getMapParams(param)
        val apiServer=OkHttpUtils.buildRetrofit().create(ApiService.ForwardOrder::class.java)

        getData(apiServer.getData(OkHttpUtils.getPostMap(param)),object : OnHandleListener<ApiResult<Any>> {
            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView()!=null){
                    getView()!!.showLoading(false)
                }
            }

            override fun onSuccess(result: ApiResult<Any>) {
                if (getView()!=null){
                    getView()!!.forwardOrder()
                }
            }

            override fun onError(code: String, message: String) {
            }

            override fun onNetError() {
            }
        })
    }

    /**
     * 转单详情
     */
    fun forwardDetail(forward_id:String){
        if (getView()!=null){
            getView()!!.showLoading(true)
        }
        // forward_id is the only input from the caller; the user id comes from the same app-wide
        // user info as in forwardOrder.
        val param=ForwardInfoParam(MyApplication.mUserInfo.userinfo.user_id,forward_id)
        param.sign=OkHttpUtils.getMapParams(param)
        val apiServer=OkHttpUtils.buildRetrofit().create(ApiService.ForwardDetail::class.java)

        getData(apiServer.getData(OkHttpUtils.getPostMap(param)),object : OnHandleListener<ApiResult<OrderBean>> {
            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView()!=null){
                    getView()!!.showLoading(false)
                }
            }

            override fun onSuccess(result: ApiResult<OrderBean>) {
                if (getView()!=null){
                    // As in orderDetail, a reply with no result throws here instead of reaching
                    // the view.
                    getView()!!.forwardDetail(result.result!!)
                }
            }

            override fun onError(code: String, message: String) {
            }

            override fun onNetError() {
            }
        })
    }

    /**
     * 导出邮件
     */
    fun exportMail(mail: String, order_id: String, send_id: String){
        if (getView()!=null){
            getView()!!.showLoading(true)
        }
        // The argument order differs: mail comes first in exportMail but last in ExportMailParam,
        // after user_id, order_id and send_id.
        val param=ExportMailParam(MyApplication.mUserInfo.userinfo.user_id,order_id,send_id,mail)
        param.sign=OkHttpUtils.getMapParams(param)
        val apiServer=OkHttpUtils.buildRetrofit().create(ApiService.ExportMail::class.java)

        getData(apiServer.getData(OkHttpUtils.getPostMap(param)),object : OnHandleListener<ApiResult<Any>> {
            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView()!=null){
                    getView()!!.showLoading(false)
                }
            }

            override fun onSuccess(result: ApiResult<Any>) {
                if (getView()!=null){
                    getView()!!.exportMail()
                }
            }

            override fun onError(code: String, message: String) {
            }

            override fun onNetError() {
            }
        })
    }
}
