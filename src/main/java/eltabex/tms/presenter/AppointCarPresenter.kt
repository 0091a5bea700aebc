/*
 * Loads the user's cars and assigns chosen cars to an order for AppointCarView. Both methods read
 * the user id from the global MyApplication.mUserInfo, so that user info must be set before either
 * is called. The rest follows the shared pattern of loading indicator, signed param, Retrofit
 * service, getData listener and null-checked view callbacks.
 */
package eltabex.tms.presenter

import eltabex.tms.application.MyApplication
import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.AppointCarView
import eltabex.tms.param.AppointCarParam
import eltabex.tms.param.BaseUserParam
import eltabex.tms.result.ApiResult
import eltabex.tms.result.CarListResult
import eltabex.tms.util.OkHttpUtils

open class AppointCarPresenter : BasePresenter<AppointCarView>() {

    /**
     * With isRefresh true the loading indicator is not shown, yet onRequestFinish hides it in
     * either case.
     */
    fun myCar(isRefresh: Boolean) {
        if (!isRefresh) {
            if (getView() != null) {
                getView()!!.showLoading(true)
            }
        }
        val param = BaseUserParam(MyApplication.mUserInfo.userinfo.user_id)
        param.setSign(OkHttpUtils.getMapParams(param))
        val list = OkHttpUtils.buildRetrofit().create(ApiService.CarList::class.java)
        getData(list.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<CarListResult>> {
            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            override fun onSuccess(result: ApiResult<CarListResult>) {
                if (getView() != null) {
                    // A success whose result field is null throws on the non-null assertion before
                    // carList is reached.
                    getView()!!.carList(result.result!!)
                }
            }

            override fun onError(code: String, message: String) {

            }

            override fun onNetError() {

            }
        })
    }

    /**
     * car_ids is a single String, so the caller decides how several cars are packed into it. The
     * param receives the user id, order_id, send_id and car_ids in that constructor order.
     */
    fun appointCar(order_id: String, send_id: String, car_ids: String) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }
        val param = AppointCarParam(MyApplication.mUserInfo.userinfo.user_id, order_id, send_id, car_ids)
        param.setSign(OkHttpUtils.getMapParams(param))
        val car = OkHttpUtils.buildRetrofit().create(ApiService.AppointCar::class.java)
        getData(car.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<Any>> {
            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            // Only a successful request reaches the view; the error callbacks below do nothing.
            override fun onSuccess(result: ApiResult<Any>) {
                if (getView() != null) {
                    getView()!!.appointCar()
                }
            }

            override fun onError(code: String, message: String) {

            }

            override fun onNetError() {

            }
        })

    }
}
