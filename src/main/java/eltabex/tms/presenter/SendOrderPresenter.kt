/*
 * Posts a send-order request for the current user and calls the SendOrderView's sendOrder() on
 * success. It uses the same sequence as SearchPresenter: build the param, map its fields, set the
 * sign, then post getPostMap(param) through getData.
 */
package eltabex.tms.presenter

import eltabex.tms.application.MyApplication
import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.SendOrderView
import eltabex.tms.param.SendOrderParam
import eltabex.tms.result.ApiResult
import eltabex.tms.util.OkHttpUtils

class SendOrderPresenter : BasePresenter<SendOrderView>() {
    /**
     * sendJson goes into SendOrderParam as a plain string and is not parsed here. Loading is
     * always shown and is hidden in onRequestFinish whether or not the request succeeded.
     */
    fun sendOrder(order_id: String, send_id: String, sendJson: String) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }
        val param = SendOrderParam(
                MyApplication.mUserInfo.userinfo.user_id,
                order_id, send_id, sendJson
        )
        val map = OkHttpUtils.getMapParams(param)
        param.setSign(map)
        val data = OkHttpUtils.buildRetrofit().create(ApiService.SendOrder::class.java)
        getData(data.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<Any>> {
            override fun onSuccess(result: ApiResult<Any>) {
                if (getView() != null) {
                    getView()!!.sendOrder()
                }
            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            override fun onError(code: String, message: String) {
            }

            override fun onNetError() {
            }
        })
    }
}
