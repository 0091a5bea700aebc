/*
 * Sends signed POST requests about a user's vehicles and hands the decoded results to a CarView.
 * Each method follows the same order: optionally show loading, set the parameter's sign from
 * OkHttpUtils.getMapParams, create a Retrofit service from one ApiService interface, turn the
 * parameter into a POST map, and pass the call to the inherited getData with an OnHandleListener.
 * A successful reply is unwrapped from ApiResult and forwarded to one CarView method, and
 * onRequestFinish clears loading where it was shown. myCar and tankList read the user id from the
 * shared MyApplication.mUserInfo, while addCar, editCar and delCar take their data from the
 * caller.
 */
package eltabex.tms.presenter

import eltabex.tms.application.MyApplication
import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.CarView
import eltabex.tms.param.AddCarParam
import eltabex.tms.param.BaseUserParam
import eltabex.tms.param.DelCarParam
import eltabex.tms.result.AddCarResult
import eltabex.tms.result.ApiResult
import eltabex.tms.result.CarListResult
import eltabex.tms.result.TankListResult
import eltabex.tms.util.OkHttpUtils

/**
 * getView() is nullable, so every callback checks it before touching the view.
 */
class CarPresenter : BasePresenter<CarView>() {

    /**
     * 车辆列表
     */
    fun myCar(isRefresh: Boolean) {
        // A refresh skips showing the loading indicator, yet onRequestFinish below still calls
        // showLoading(false) in both cases.
        if (!isRefresh)
            getView()?.showLoading(true)

        // The user id comes from application-wide state rather than from the caller.
        val userinfo = MyApplication.mUserInfo.userinfo
        val param = BaseUserParam(user_id = userinfo.user_id)
        // The sign is computed from the parameter and stored back on it before getPostMap builds
        // the map from the same object, so these two steps keep this order.
        param.sign = OkHttpUtils.getMapParams(param)
        val api = OkHttpUtils.buildRetrofit().create(ApiService.CarList::class.java)
        val map = OkHttpUtils.getPostMap(param)
        getData(api.getData(map), object : OnHandleListener<ApiResult<CarListResult>> {
            override fun onSuccess(result: ApiResult<CarListResult>) {
                if (getView() != null) {
                    // Because of !!, a success reply whose result field is null throws
                    // NullPointerException here instead of reaching the view.
                    getView()!!.carList(result.result!!)
                }
            }

            override fun onError(code: String, message: String) {
            }

            override fun onNetError() {
            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }
        })
    }


    /**
     * 货车车辆类型
     */
    fun tankList() {
        // Same request shape as myCar but against ApiService.TankTypeList, and no loading
        // indicator is shown or cleared for this lookup.
        val userinfo = MyApplication.mUserInfo.userinfo
        val param = BaseUserParam(user_id = userinfo.user_id)
        param.sign = OkHttpUtils.getMapParams(param)
        val api = OkHttpUtils.buildRetrofit().create(ApiService.TankTypeList::class.java)
        val map = OkHttpUtils.getPostMap(param)
        getData(api.getData(map), object : OnHandleListener<ApiResult<TankListResult>> {
            override fun onRequestFinish(isSuccess: Boolean) {
            }

            override fun onSuccess(result: ApiResult<TankListResult>) {
                if (getView() != null) {
                    getView()!!.tankList(result.result!!)
                }
            }

            override fun onError(code: String, message: String) {
            }

            override fun onNetError() {
            }
        })
    }


    /**
     * 添加车辆
     */
    fun addCar(param: AddCarParam) {
        // Loading is always requested here and cleared in onRequestFinish, which ignores
        // isSuccess.
        if (getView() != null) {
            getView()!!.showLoading(true)
        }

        // The caller's AddCarParam is changed in place: its sign is overwritten on each call.
        param.sign = OkHttpUtils.getMapParams(param)
        val api = OkHttpUtils.buildRetrofit().create(ApiService.AddCar::class.java)
        val map = OkHttpUtils.getPostMap(param)
        getData(api.getData(map), object : OnHandleListener<ApiResult<AddCarResult>> {
            override fun onSuccess(result: ApiResult<AddCarResult>) {
                if (getView() != null) {
                    getView()!!.addCar(result.result!!)
                }
            }

            override fun onError(code: String, message: String) {
            }

            override fun onNetError() {
            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }
        })
    }


    /**
     * 修改车辆
     */
    fun editCar(param: AddCarParam) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }

        param.sign = OkHttpUtils.getMapParams(param)
        val api = OkHttpUtils.buildRetrofit().create(ApiService.EditCar::class.java)
        val map = OkHttpUtils.getPostMap(param)
        // The reply payload is typed Any and not read; reaching onSuccess alone triggers editCar
        // on the view.
        getData(api.getData(map), object : OnHandleListener<ApiResult<Any>> {
            override fun onSuccess(result: ApiResult<Any>) {
                if (getView() != null) {
                    getView()!!.editCar()
                }
            }

            override fun onError(code: String, message: String) {
            }

            override fun onNetError() {
            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }
        })
    }


    /**
     * 删除车辆
     */
    fun delCar(userid: String, car_id: String, position: Int) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }

        // The two ids go into DelCarParam by position; position is not part of the request.
        val param = DelCarParam(userid, car_id)
        param.sign = OkHttpUtils.getMapParams(param)
        val api = OkHttpUtils.buildRetrofit().create(ApiService.DelCar::class.java)
        val map = OkHttpUtils.getPostMap(param)
        getData(api.getData(map), object : OnHandleListener<ApiResult<Any>> {
            override fun onSuccess(result: ApiResult<Any>) {
                if (getView() != null) {
                    // position is captured from the call and passed back unchanged.
                    getView()!!.delCar(position)
                }
            }

            override fun onError(code: String, message: String) {
            }

            override fun onNetError() {
            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }
        })
    }


}
