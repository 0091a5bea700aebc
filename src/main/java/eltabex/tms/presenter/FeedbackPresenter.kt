/*
 * Sends user feedback for an AdviceView. The param is signed from its own field map, turned into a
 * post map and posted through the Feedback service via getData. Only a success calls
 * view.feedback. onRequestFinish hides the loading indicator, and both error callbacks leave the
 * view unchanged.
 */
package eltabex.tms.presenter

import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.AdviceView
import eltabex.tms.param.FeedbackParam
import eltabex.tms.result.ApiResult
import eltabex.tms.util.OkHttpUtils

class FeedbackPresenter : BasePresenter<AdviceView>() {
    fun feedback(param: FeedbackParam) {
        if (view != null) {
            view!!.showLoading(true)
        }
        val map = OkHttpUtils.getMapParams(param)
        // setSign runs before getPostMap, so the post map is built from the param after it has
        // been signed.
        param.setSign(map)
        val orderRetrofit = OkHttpUtils.buildRetrofit().create(ApiService.Feedback::class.java)
        val postMap = OkHttpUtils.getPostMap(param)
        val observable = orderRetrofit.getData(postMap)
        getData(observable, object : OnHandleListener<ApiResult<Any>> {
            override fun onSuccess(result: ApiResult<Any>) {
                if (view != null) {
                    view!!.feedback()
                }
            }

            override fun onError(code: String, message: String) {

            }

            override fun onNetError() {

            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (view != null) {
                    view!!.showLoading(false)
                }
            }


        })
    }
}
