/*
 * Submits a car service application. It shows the loading indicator, signs the caller's
 * ApplyCarServiceParam and posts it through the ApplyCarService interface via getData. It hides
 * the indicator in onRequestFinish and calls applyCarService() on the view on success, checking
 * getView() each time because the view may be null.
 */
package eltabex.tms.presenter

import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.ApplyCarServiceView
import eltabex.tms.param.ApplyCarServiceParam
import eltabex.tms.result.ApiResult
import eltabex.tms.util.OkHttpUtils

open class ApplyCarServicePresenter : BasePresenter<ApplyCarServiceView>() {

    fun applyCarService(param: ApplyCarServiceParam) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }
        param.setSign(OkHttpUtils.getMapParams(param))
        val service = OkHttpUtils.buildRetrofit().create(ApiService.ApplyCarService::class.java)
        getData(service.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<Any>> {
            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            override fun onSuccess(result: ApiResult<Any>) {
                if (getView() != null) {
                    getView()!!.applyCarService()
                }
            }

            // The error and network-failure callbacks are empty, so the view learns of a failed
            // request only through onRequestFinish.
            override fun onError(code: String, message: String) {

            }

            override fun onNetError() {

            }
        })
    }
}
