/*
 * Fetches the logged-in user's partner list and forwards an order to another user, each as a
 * signed POST whose result goes to the attached PartnerView. Both methods build a param with
 * MyApplication's current user id, sign it, hand the call to getData and hide the loader in
 * onRequestFinish.
 */
package eltabex.tms.presenter

import eltabex.tms.application.MyApplication
import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.PartnerView
import eltabex.tms.param.BaseUserParam
import eltabex.tms.param.ForwardOrderParam
import eltabex.tms.result.ApiResult
import eltabex.tms.result.ContactResult
import eltabex.tms.util.OkHttpUtils

open class PartnerPresenter : BasePresenter<PartnerView>() {

    /**
     * When isRefresh is true the loader is not shown, yet onRequestFinish still calls
     * showLoading(false), so the hide call is issued either way.
     */
    fun partnerList(isRefresh: Boolean) {
        if (!isRefresh) {
            if (getView() != null) getView()!!.showLoading(true)
        }
        val param = BaseUserParam(MyApplication.mUserInfo.userinfo.user_id)
        param.sign = OkHttpUtils.getMapParams(param)
        val apiservice = OkHttpUtils.buildRetrofit().create(ApiService.PartnerList::class.java)
        getData(apiservice.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<ContactResult>> {
            override fun onSuccess(result: ApiResult<ContactResult>) {
                if (getView() != null) getView()!!.partnerList(result.result!!)
            }

            override fun onError(code: String, message: String) {
            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) getView()!!.showLoading(false)
            }

            override fun onNetError() {
            }
        });
    }

    /**
     * Every argument goes straight into ForwardOrderParam after the current user id, and title may
     * be null and is passed through unchanged. The Any-typed response is not read; success only
     * calls forwardOrder on the view.
     */
    fun forwardOrder(order_id: String, send_id: String, forward_id: String, r_user_id: String, type: String, title: String?) {
        if (getView() != null) getView()!!.showLoading(true)
        val param = ForwardOrderParam(MyApplication.mUserInfo.userinfo.user_id, order_id, send_id, forward_id, r_user_id, type, title)
        param.sign = OkHttpUtils.getMapParams(param)
        val apiservice = OkHttpUtils.buildRetrofit().create(ApiService.ForwardOrder::class.java)
        getData(apiservice.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<Any>> {
            override fun onSuccess(result: ApiResult<Any>) {
                if (getView() != null) getView()!!.forwardOrder()
            }

            override fun onError(code: String, message: String) {
            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) getView()!!.showLoading(false)
            }

            override fun onNetError() {
            }
        });
    }

}
