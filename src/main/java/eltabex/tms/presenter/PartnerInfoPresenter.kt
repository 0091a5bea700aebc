/*
 * Loads a partner's profile, either by friend id or by rong id, and deletes a friend, each through
 * one signed POST whose outcome goes to the attached PartnerInfoView. Every method takes the same
 * steps in order: show the loader, build a param that carries the logged-in user's id, set its
 * sign, create the Retrofit service and pass the call to getData with a listener. On success the
 * listener forwards the result to the view, and onRequestFinish hides the loader. The error and
 * network callbacks leave the view untouched. Each view call is guarded by a null check, so a
 * detached view simply skips the update.
 */
package eltabex.tms.presenter

import eltabex.tms.application.MyApplication
import eltabex.tms.bean.PartnerBean
import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.PartnerInfoView
import eltabex.tms.param.PartnerInfoParam
import eltabex.tms.param.PartnerInfoParam1
import eltabex.tms.result.ApiResult
import eltabex.tms.util.OkHttpUtils

open class PartnerInfoPresenter : BasePresenter<PartnerInfoView>() {

    fun partnerInfo(friend_id: String) {
        if (getView() != null) getView()!!.showLoading(true)
        val param = PartnerInfoParam(MyApplication.mUserInfo.userinfo.user_id, friend_id)
        // The sign is computed from the param and stored on it before getPostMap reads the param,
        // so the posted map is built from the signed object.
        param.sign = OkHttpUtils.getMapParams(param)
        val apiservice = OkHttpUtils.buildRetrofit().create(ApiService.PartnerInfo::class.java)
        getData(apiservice.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<PartnerBean>> {
            override fun onSuccess(result: ApiResult<PartnerBean>) {
                if (getView() != null) getView()!!.partnerInfo(result.result!!)
            }

            override fun onError(code: String, message: String) {
            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) getView()!!.showLoading(false)
            }

            override fun onNetError() {
            }
        });
    }

    /**
     * rongyun id聊天信息
     */
    fun partnerInfoByRong(rong_id: String) {
        if (getView() != null) getView()!!.showLoading(true)
        // Uses PartnerInfoParam1 with the rong id in place of a friend id, but the result goes to
        // the same partnerInfo view callback that partnerInfo uses.
        val param = PartnerInfoParam1(MyApplication.mUserInfo.userinfo.user_id, rong_id)
        param.sign = OkHttpUtils.getMapParams(param)
        val apiservice = OkHttpUtils.buildRetrofit().create(ApiService.PartnerInfoByRong::class.java)
        getData(apiservice.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<PartnerBean>> {
            override fun onSuccess(result: ApiResult<PartnerBean>) {
                if (getView() != null) getView()!!.partnerInfo(result.result!!)
            }

            override fun onError(code: String, message: String) {
            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) getView()!!.showLoading(false)
            }

            override fun onNetError() {
            }
        });
    }

    /**
     * Posts the same user-id and friend-id param shape as partnerInfo, but to the delete endpoint.
     * The response is typed Any and its content is never read; success only calls the view's
     * delFriend.
     */
    fun delFriend(friend_id: String) {
        if (getView() != null) getView()!!.showLoading(true)
        val param = PartnerInfoParam(MyApplication.mUserInfo.userinfo.user_id, friend_id)
        param.sign = OkHttpUtils.getMapParams(param)
        val apiservice = OkHttpUtils.buildRetrofit().create(ApiService.DelFriend::class.java)
        getData(apiservice.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<Any>> {
            override fun onSuccess(result: ApiResult<Any>) {
                if (getView() != null) getView()!!.delFriend()
            }

            override fun onError(code: String, message: String) {
            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) getView()!!.showLoading(false)
            }

            override fun onNetError() {
            }
        });
    }

}
