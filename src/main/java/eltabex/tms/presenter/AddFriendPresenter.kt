/*
 * Sends an add-friend request. It shows loading, builds a field map and passes it to setSign. It
 * then posts through a Retrofit service and lets the inherited getData drive a listener that
 * updates the view.
 */
package eltabex.tms.presenter

import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.AddFriendView
import eltabex.tms.param.AddFriendParam
import eltabex.tms.result.ApiResult
import eltabex.tms.util.OkHttpUtils

open class AddFriendPresenter : BasePresenter<AddFriendView>() {
    fun addFriend(param: AddFriendParam) {
        view?.showLoading(true)
        val map = OkHttpUtils.getMapParams(param)
        param.setSign(map)
        val service = OkHttpUtils.buildRetrofit().create(ApiService.AddFriend::class.java)
        val observable = service.getData(OkHttpUtils.getPostMap(param))

        getData(observable, object : OnHandleListener<ApiResult<Any>> {
            override fun onRequestFinish(isSuccess: Boolean) {
                view?.showLoading(false)
            }

            override fun onSuccess(result: ApiResult<Any>) {
                view?.addFriend()
            }

            // Network failures reach the view, while onError below drops server errors along with
            // their code and message.
            override fun onNetError() {
                view?.onNetError()
            }

            override fun onError(code: String, message: String) = Unit
        }, false)
    }
}
