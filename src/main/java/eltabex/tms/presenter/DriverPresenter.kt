/*
 * Loads the driver list and deletes drivers for a DriverView, using the same sequence of showing
 * loading, signing, posting and calling getData. driverList builds its own BaseUserParam from the
 * user id held in MyApplication.mUserInfo, while delDriver takes its ids as arguments. Only
 * success results reach the view; failures only clear the loading indicator.
 */
package eltabex.tms.presenter

import eltabex.tms.application.MyApplication
import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.DriverView
import eltabex.tms.param.BaseUserParam
import eltabex.tms.param.DelDriverParam
import eltabex.tms.result.ApiResult
import eltabex.tms.result.DriverListResult
import eltabex.tms.util.OkHttpUtils

class DriverPresenter : BasePresenter<DriverView>() {
    /**
     * With isRefresh true the loading indicator is not shown, yet onRequestFinish still calls
     * showLoading(false). For example, a refresh makes no showLoading(true) call but one
     * showLoading(false) call.
     */
    fun driverList(isRefresh: Boolean) {
        if (!isRefresh && view != null) {
            view!!.showLoading(true)
        }

        val param = BaseUserParam(MyApplication.mUserInfo.getUserinfo().user_id)
        val map = OkHttpUtils.getMapParams(param)
        param.setSign(map)
        val orderRetrofit = OkHttpUtils.buildRetrofit().create(ApiService.DriverList::class.java)
        val postMap = OkHttpUtils.getPostMap(param)
        val observable = orderRetrofit.getData(postMap)
        getData(observable, object : OnHandleListener<ApiResult<DriverListResult>> {
            override fun onSuccess(result: ApiResult<DriverListResult>) {
                if (view != null) {
                    view!!.driverList(result.result!!)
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


    /**
     * position is never sent to the server; it is only passed back to view.delDriver when the
     * request succeeds.
     */
    fun delDriver(user_id: String, driver_id: String,position:Int) {
        if (view != null) {
            view!!.showLoading(true)
        }
        // DelDriverParam receives driver_id first and user_id second, the reverse of this method's
        // parameter order.
        val param = DelDriverParam(driver_id, user_id)
        val map = OkHttpUtils.getMapParams(param)
        param.setSign(map)
        val orderRetrofit = OkHttpUtils.buildRetrofit().create(ApiService.DelDriver::class.java)
        val postMap = OkHttpUtils.getPostMap(param)
        val observable = orderRetrofit.getData(postMap)
        getData(observable, object : OnHandleListener<ApiResult<Any>> {
            override fun onSuccess(result: ApiResult<Any>) {
                if (view != null) {
                    view!!.delDriver(position)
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
