/*
 * Loads a shipping order's details and re-submits a receive request, reporting both to a
 * ShipOrderDetailView. Both methods follow the same sequence: show loading, build and sign a
 * param, post it through a Retrofit ApiService proxy via getData, hide loading in onRequestFinish,
 * then call the view on success. The two calls share no state besides the inherited view.
 */
package eltabex.tms.presenter

import eltabex.tms.application.MyApplication
import eltabex.tms.bean.OrderBean
import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.ShipOrderDetailView
import eltabex.tms.param.ReceiveParam
import eltabex.tms.param.ShipOrderInfoParam
import eltabex.tms.result.ApiResult
import eltabex.tms.util.OkHttpUtils

class ShipOrderInfoPresenter : BasePresenter<ShipOrderDetailView>() {
    fun shipOrderDetail(param: ShipOrderInfoParam) {

        if (view!=null){
            view!!.showLoading(true)
        }

        val map = OkHttpUtils.getMapParams(param)
        param.setSign(map)
        val detail = OkHttpUtils.buildRetrofit().create(ApiService.ShipOrderDetail::class.java)
        val postMap = OkHttpUtils.getPostMap(param)
        getData(detail.getData(postMap),object :OnHandleListener<ApiResult<OrderBean>>{
            override fun onNetError() {

            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (view!=null){
                    view!!.showLoading(false)
                }
            }

            override fun onError(code: String, message: String) {

            }

            override fun onSuccess(result: ApiResult<OrderBean>) {
                if (view!=null){
                    // result.result is asserted non-null with !!, so an ApiResult with no result
                    // throws here instead of reaching the view.
                    view!!.shipOrderDetail(result.result!!)
                }
            }

        })
    }

    fun receiveAgain(send_id:String) {
        if (view!=null){
            view!!.showLoading(true)
        }
        // The user id is read from MyApplication.mUserInfo at call time and paired with the given
        // send_id.
        val param = ReceiveParam(send_id,MyApplication.mUserInfo.userinfo.user_id)
        val map = OkHttpUtils.getMapParams(param)
        param.setSign(map)

        val again = OkHttpUtils.buildRetrofit().create(ApiService.ReceiveAgain::class.java)
        val postMap = OkHttpUtils.getPostMap(param)
        getData(again.getData(postMap),object :OnHandleListener<ApiResult<Any>>{
            override fun onNetError() {

            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (view!=null){
                    view!!.showLoading(false)
                }
            }

            override fun onError(code: String, message: String) {

            }

            // The response body is typed Any and never read; only the success itself is forwarded
            // through receiveAgain().
            override fun onSuccess(result: ApiResult<Any>) {
                if (view!=null){
                    view!!.receiveAgain()
                }
            }

        })
    }
}
