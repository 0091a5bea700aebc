/*
 * Fetches the forward list of an order for a ForwardListView. The request param combines the user
 * id from MyApplication.mUserInfo with the order_id and send_id passed in. It is signed from its
 * own field map and posted through the ForwardList service via getData. The view receives the
 * result on success, and onRequestFinish hides the loading indicator.
 */
package eltabex.tms.presenter

import eltabex.tms.application.MyApplication
import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.ForwardListView
import eltabex.tms.param.OrderInfoParam
import eltabex.tms.result.ApiResult
import eltabex.tms.result.ForwordListResult
import eltabex.tms.util.OkHttpUtils

class ForwardListPresenter : BasePresenter<ForwardListView>() {
    fun forwardList(order_id: String, send_id: String) {
        if (view != null) {
            view!!.showLoading(true)
        }

        val param = OrderInfoParam(MyApplication.mUserInfo.getUserinfo().user_id, order_id,send_id)
        val map = OkHttpUtils.getMapParams(param)
        param.setSign(map)
        val orderRetrofit = OkHttpUtils.buildRetrofit().create(ApiService.ForwardList::class.java)
        val postMap = OkHttpUtils.getPostMap(param)
        val observable = orderRetrofit.getData(postMap)
        getData(observable, object : OnHandleListener<ApiResult<ForwordListResult>> {
            override fun onSuccess(result: ApiResult<ForwordListResult>) {
                if (view != null) {
                    // A success whose result field is null throws at !! rather than reaching the
                    // view.
                    view!!.forwardList(result.result!!)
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
