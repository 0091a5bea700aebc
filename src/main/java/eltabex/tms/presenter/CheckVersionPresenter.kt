/*
 * Asks the server for version information with a signed CheckVersionParam and passes the decoded
 * VersionResult to a VersionView, showing loading before the request and clearing it in
 * onRequestFinish.
 */
package eltabex.tms.presenter

import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.VersionView
import eltabex.tms.param.CheckVersionParam
import eltabex.tms.result.ApiResult
import eltabex.tms.result.VersionResult
import eltabex.tms.util.OkHttpUtils

class CheckVersionPresenter : BasePresenter<VersionView>() {

    /**
     * 检查版本
     */
    fun checkVersion(param: CheckVersionParam) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }

        // The sign is set before the POST map is built from the same parameter.
        param.sign = OkHttpUtils.getMapParams(param)
        val api = OkHttpUtils.buildRetrofit().create(ApiService.CheckVersion::class.java)
        val map = OkHttpUtils.getPostMap(param)
        getData(api.getData(map), object : OnHandleListener<ApiResult<VersionResult>> {
            override fun onSuccess(result: ApiResult<VersionResult>) {
                if (getView() != null) {
                    // A success reply with a null result throws here through !!, so checkVersion
                    // on the view only ever receives a non-null VersionResult.
                    getView()!!.checkVersion(result.result!!)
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
