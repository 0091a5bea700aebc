/*
 * Sends contact-matching and friend-invite requests for a ContactMatchView and reports the outcome
 * back to it. Each method follows the same sequence: it shows loading, derives a map from the
 * param, signs the param with that map, builds a post map, creates a Retrofit service for one
 * ApiService interface, and hands the resulting observable to getData with a listener. On success
 * the listener forwards to a view method, and onRequestFinish hides the loading indicator. onError
 * and onNetError leave the view untouched.
 */
package eltabex.tms.presenter

import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.ContactMatchView
import eltabex.tms.param.ContactMatchParam
import eltabex.tms.param.InviteFriendParam
import eltabex.tms.result.ApiResult
import eltabex.tms.result.ContactResult
import eltabex.tms.util.OkHttpUtils

class ContactMatchPresenter : BasePresenter<ContactMatchView>() {

    fun contactList(param: ContactMatchParam) {
        if (view != null) {
            view!!.showLoading(true)
        }
        val map = OkHttpUtils.getMapParams(param)
        // Signing comes before getPostMap, so the post map is built from the param as it stands
        // after setSign has used the field map taken just before.
        param.setSign(map)
        val orderRetrofit = OkHttpUtils.buildRetrofit().create(ApiService.ContactPartnerList::class.java)
        val postMap = OkHttpUtils.getPostMap(param)
        val observable = orderRetrofit.getData(postMap)
        getData(observable, object : OnHandleListener<ApiResult<ContactResult>> {
            override fun onSuccess(result: ApiResult<ContactResult>) {
                if (view != null) {
                    // The !! means a success whose result field is null throws here instead of
                    // reaching the view.
                    view!!.contactList(result.result!!)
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

    fun inviteFriend(param: InviteFriendParam) {
        if (view != null) {
            view!!.showLoading(true)
        }
        val map = OkHttpUtils.getMapParams(param)
        param.setSign(map)
        val orderRetrofit = OkHttpUtils.buildRetrofit().create(ApiService.InviteFriend::class.java)
        val postMap = OkHttpUtils.getPostMap(param)
        val observable = orderRetrofit.getData(postMap)
        getData(observable, object : OnHandleListener<ApiResult<Any>> {
            override fun onSuccess(result: ApiResult<Any>) {
                if (view != null) {
                    view!!.inviteFriend()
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
