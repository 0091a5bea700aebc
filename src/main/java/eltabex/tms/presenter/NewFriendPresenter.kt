/*
 * Sends two signed POST requests on behalf of the user stored in MyApplication.mUserInfo: one
 * fetches a NewFriendListResult, and the other posts a friend_id through ApiService.PassAdd. Both
 * methods build their own parameter object from that user's id, sign it, and run it through the
 * inherited getData. The listener forwards successes to NewFriendView and hides the loading
 * indicator in onRequestFinish.
 */
package eltabex.tms.presenter

import eltabex.tms.application.MyApplication
import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.NewFriendView
import eltabex.tms.param.BaseUserParam
import eltabex.tms.param.PartnerInfoParam
import eltabex.tms.result.ApiResult
import eltabex.tms.result.NewFriendListResult
import eltabex.tms.util.OkHttpUtils

open class NewFriendPresenter : BasePresenter<NewFriendView>() {
    /**
     * Takes no arguments, because the only request field is the stored user's id, wrapped in a
     * BaseUserParam.
     */
    fun newFriendList() {
        if (view != null) view!!.showLoading(true)
        val mParam = BaseUserParam(MyApplication.mUserInfo.userinfo.user_id)
        mParam.sign = OkHttpUtils.getMapParams(mParam)
        val request = OkHttpUtils.buildRetrofit().create(ApiService.NewFriendList::class.java)
        getData(request.getData(OkHttpUtils.getPostMap(mParam)),
                object : OnHandleListener<ApiResult<NewFriendListResult>> {
                    override fun onSuccess(result: ApiResult<NewFriendListResult>) {
                        // A null result payload throws at !! rather than reaching newFriendList.
                        if (view != null) view!!.newFriendList(result.result!!)
                    }

                    override fun onRequestFinish(isSuccess: Boolean) {
                        // Hides the indicator whether isSuccess is true or false.
                        if (view != null) view!!.showLoading(false)
                    }

                    override fun onError(code: String, message: String) {

                    }

                    override fun onNetError() {

                    }
                })
    }

    /**
     * Pairs the stored user id with friend_id in a PartnerInfoParam; the reply body is never read,
     * and passAdd on the view gets no data.
     */
    fun passAdd(friend_id: String) {
        if (view != null) view!!.showLoading(true)
        val mParam = PartnerInfoParam(MyApplication.mUserInfo.userinfo.user_id, friend_id)
        mParam.sign = OkHttpUtils.getMapParams(mParam)
        val request = OkHttpUtils.buildRetrofit().create(ApiService.PassAdd::class.java)
        getData(request.getData(OkHttpUtils.getPostMap(mParam)),
                object : OnHandleListener<ApiResult<Any>> {
                    override fun onSuccess(result: ApiResult<Any>) {
                        if (view != null) view!!.passAdd()
                    }

                    override fun onRequestFinish(isSuccess: Boolean) {
                        if (view != null) view!!.showLoading(false)
                    }

                    override fun onError(code: String, message: String) {

                    }

                    override fun onNetError() {

                    }
                })
    }
}
