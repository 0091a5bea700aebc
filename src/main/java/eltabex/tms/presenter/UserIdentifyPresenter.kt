/*
 * Sends a signed user-identification request and reports progress to whatever view is attached.
 * userIdentify shows loading and writes a signature computed from the param into param.sign. It
 * then posts the param's map form through the inherited getData. In the callback, onRequestFinish
 * hides loading and onSuccess calls view.userIdentify(). onError and onNetError do nothing.
 */
package eltabex.tms.presenter

import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.UserIdentifyView
import eltabex.tms.param.UserIdentifyParam
import eltabex.tms.result.ApiResult
import eltabex.tms.util.OkHttpUtils

class UserIdentifyPresenter : BasePresenter<UserIdentifyView>() {
    fun userIdentify(param: UserIdentifyParam) {
        // The view can be null, for example when none is attached, so every access to it here and
        // in the callbacks is guarded.
        if (view != null) {
            view!!.showLoading(true)
        }
        // The signature is stored on the param before getPostMap reads the same param.
        param.sign = OkHttpUtils.getMapParams(param)

        val identify = OkHttpUtils.buildRetrofit().create(ApiService.UserIdentify::class.java)
        getData(identify.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<Any>> {
            override fun onRequestFinish(isSuccess: Boolean) {
                if (view != null) {
                    view!!.showLoading(false)
                }
            }

            override fun onSuccess(result: ApiResult<Any>) {
                if (view != null) {
                    view!!.userIdentify()
                }
            }

            override fun onError(code: String, message: String) {

            }

            override fun onNetError() {

            }

        })
    }
}
