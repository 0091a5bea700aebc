/*
 * Requests the car service list from the server and hands it to the attached ServiceListView.
 * carServiceList shows the loading indicator, signs the param, and posts it through a Retrofit
 * ApiService.CarServiceList proxy via getData. The listener hides the indicator when the request
 * finishes and delivers the result on success.
 */
package eltabex.tms.presenter

import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.ServiceListView
import eltabex.tms.param.ServiceListParam
import eltabex.tms.result.ApiResult
import eltabex.tms.result.ServiceListResult
import eltabex.tms.util.OkHttpUtils

class ServiceListPresenter : BasePresenter<ServiceListView>() {
    fun carServiceList(param: ServiceListParam) {

        if (view!=null){
            view!!.showLoading(true)
        }

        val map = OkHttpUtils.getMapParams(param)
        // The sign is set from the map taken before signing, and the post map is built only
        // afterwards, from the signed param.
        param.setSign(map)
        val carServiceList = OkHttpUtils.buildRetrofit().create(ApiService.CarServiceList::class.java)
        val postMap = OkHttpUtils.getPostMap(param)
        getData(carServiceList.getData(postMap),object :OnHandleListener<ApiResult<ServiceListResult>>{
            override fun onNetError() {

            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (view!=null){
                    view!!.showLoading(false)
                }
            }

            override fun onError(code: String, message: String) {

            }

            override fun onSuccess(result: ApiResult<ServiceListResult>) {
                if (view!=null){
                    view!!.serviceList(result.result!!)
                }
            }

        })
    }

}
