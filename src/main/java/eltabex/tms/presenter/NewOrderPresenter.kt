/*
 * Submits a new order: newOrder signs the caller's NewOrderParam, posts it through a Retrofit
 * proxy for ApiService.NewOrder, and notifies NewOrderView on success. The loading indicator is
 * shown before the call and hidden in onRequestFinish regardless of isSuccess.
 */
package eltabex.tms.presenter

import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.NewOrderView
import eltabex.tms.param.NewOrderParam
import eltabex.tms.result.ApiResult
import eltabex.tms.util.OkHttpUtils

open class NewOrderPresenter : BasePresenter<NewOrderView>() {
    fun newOrder(param: NewOrderParam) {
        if (view != null) view!!.showLoading(true)
        // sign is written into the caller's object, so a param reused for a second submission has
        // its sign reassigned here before posting.
        param.sign = OkHttpUtils.getMapParams(param)
        val request = OkHttpUtils.buildRetrofit().create(ApiService.NewOrder::class.java)
        getData(request.getData(OkHttpUtils.getPostMap(param)),
                object : OnHandleListener<ApiResult<Any>> {
                    override fun onSuccess(result: ApiResult<Any>) {
                        // The reply body is typed Any and never read; the view only learns that
                        // the call succeeded.
                        if (view != null) view!!.newOrder()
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
