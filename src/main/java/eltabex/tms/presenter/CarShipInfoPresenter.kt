/*
 * Runs three signed shipment actions for a ShipCarDetailView: loading a truck shipment's details,
 * reporting a status step, and cancelling an order. Each method shows loading, sets the caller's
 * parameter sign, builds the ApiService call and POST map through OkHttpUtils, and hands both to
 * the inherited getData. On success the matching view method is called, and onRequestFinish turns
 * loading off, so each action is bracketed by showLoading(true) and showLoading(false) while a
 * view is attached.
 */
package eltabex.tms.presenter

import eltabex.tms.bean.OrderBean
import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.ShipCarDetailView
import eltabex.tms.param.CancelOrderParam
import eltabex.tms.param.SendParam
import eltabex.tms.param.StarCarParam
import eltabex.tms.result.ApiResult
import eltabex.tms.util.OkHttpUtils

class CarShipInfoPresenter : BasePresenter<ShipCarDetailView>() {

    /**
     * 表货车详情
     * @param param
     */
    fun shipCarDetail(param: SendParam) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }

        param.sign = OkHttpUtils.getMapParams(param)
        val api = OkHttpUtils.buildRetrofit().create(ApiService.ShipCarDetail::class.java)
        val map = OkHttpUtils.getPostMap(param)
        getData(api.getData(map), object : OnHandleListener<ApiResult<OrderBean>> {

            override fun onSuccess(result: ApiResult<OrderBean>) {
                if (getView() != null) {
                    // The OrderBean is passed on with !!, so a success reply without a result
                    // throws here instead of updating the view.
                    getView()!!.shipCarDetail(result.result!!)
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
     * 干车接货、送达  货车点击 已到达、货物已装车 接口
     */
    fun starCar(param: StarCarParam) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }

        param.sign = OkHttpUtils.getMapParams(param)
        val api = OkHttpUtils.buildRetrofit().create(ApiService.StarCar::class.java)
        val map = OkHttpUtils.getPostMap(param)
        getData(api.getData(map), object : OnHandleListener<ApiResult<Any>> {

            override fun onSuccess(result: ApiResult<Any>) {
                if (getView() != null) {
                    // The view learns which step succeeded from param.type of the request, not
                    // from the reply, whose payload is typed Any.
                    getView()!!.starCar(param.type)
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
     * 取消订单
     */
    fun cancelOrder(param: CancelOrderParam) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }

        // The sign is written onto the caller's CancelOrderParam before the POST map is built from
        // it.
        param.sign = OkHttpUtils.getMapParams(param)

        val api = OkHttpUtils.buildRetrofit().create(ApiService.CancelSend::class.java)
        val map = OkHttpUtils.getPostMap(param)
        getData(api.getData(map), object : OnHandleListener<ApiResult<Any>> {
            override fun onSuccess(result: ApiResult<Any>) {
                if (getView() != null) {
                    // Success is known only from onSuccess being reached; the reply body is not
                    // read.
                    getView()!!.cancelOrder()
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
