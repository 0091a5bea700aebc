/*
 * Submits an order update for an EditOrderView, signing the param before building the post map and
 * passing the observable to getData. A success calls editOrder, a network error calls editFail,
 * and a server error reports nothing to the view.
 */
package eltabex.tms.presenter

import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.EditOrderView
import eltabex.tms.param.EditOrderParam
import eltabex.tms.result.ApiResult
import eltabex.tms.util.OkHttpUtils

class EditOrderPresenter : BasePresenter<EditOrderView>() {
    fun editOrder(param: EditOrderParam) {
        if (view != null) {
            view!!.showLoading(true)
        }

        val map = OkHttpUtils.getMapParams(param)
        param.setSign(map)
        val orderRetrofit = OkHttpUtils.buildRetrofit().create(ApiService.UpdateOrder::class.java)
        val postMap = OkHttpUtils.getPostMap(param)

        val observable = orderRetrofit.getData(postMap)
        // Unlike the other presenters here, this call passes a trailing false to getData after the
        // listener.
        getData(observable, object : OnHandleListener<ApiResult<Any?>> {


            override fun onSuccess(result: ApiResult<Any?>) {
                if (view != null) {
                    view!!.editOrder()
                }
            }

            // editFail is called for network errors only; server errors go to onError, which does
            // not notify the view.
            override fun onNetError() {

                if (view != null) {
                    view!!.editFail()
                }
            }

            override fun onError(code: String, message: String) {

            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (view != null) {
                    view!!.showLoading(false)
                }
            }


        }, false)
    }
}
