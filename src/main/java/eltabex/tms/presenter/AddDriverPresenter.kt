/*
 * Drives the add-driver screen. Both methods show loading, turn a parameter object into a field
 * map, and pass that map to setSign. They then build a Retrofit service and hand its observable to
 * the inherited getData along with a listener. The listener hides loading when the request
 * finishes and reports success to the attached view. Network and server errors make no view call
 * here. With no view attached, the view?. calls are skipped.
 */
package eltabex.tms.presenter

import eltabex.tms.application.MyApplication
import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.AddDriverView
import eltabex.tms.param.AddDriverParam
import eltabex.tms.param.CodeParam
import eltabex.tms.result.ApiResult
import eltabex.tms.util.OkHttpUtils

open class AddDriverPresenter : BasePresenter<AddDriverView>() {
    fun addDriver(param: AddDriverParam) {
        view?.showLoading(true)
        // getPostMap runs after setSign, so it reads the param as setSign left it.
        val map = OkHttpUtils.getMapParams(param)
        param.setSign(map)
        val service = OkHttpUtils.buildRetrofit().create(ApiService.AddDriver::class.java)
        val observable = service.getData(OkHttpUtils.getPostMap(param))

        getData(observable, object : OnHandleListener<ApiResult<Any>> {
            override fun onRequestFinish(isSuccess: Boolean) {
                view?.showLoading(false)
            }

            override fun onSuccess(result: ApiResult<Any>) {
                view?.addDriver()
            }

            override fun onNetError() = Unit
            override fun onError(code: String, message: String) = Unit
        })
    }

    fun getCode(phone: String) {
        view?.showLoading(true)
        // Needs the current user to be set in MyApplication, since its user_id goes into the code
        // request.
        val userInfo = MyApplication.mUserInfo.userinfo
        val param = CodeParam(phone, "2", userInfo.user_id)
        val map = OkHttpUtils.getMapParams(param)
        param.setSign(map)
        val service = OkHttpUtils.buildRetrofit().create(ApiService.GetVCode::class.java)
        val observable = service.getData(OkHttpUtils.getPostMap(param))

        getData(observable, object : OnHandleListener<ApiResult<String>> {
            override fun onRequestFinish(isSuccess: Boolean) {
                view?.showLoading(false)
            }

            override fun onSuccess(result: ApiResult<String>) {
                // The response must carry a non-null result; !! throws NullPointerException
                // otherwise.
                view?.getCode(result.result!!)
            }

            override fun onNetError() = Unit
            override fun onError(code: String, message: String) = Unit
        })
    }
}
