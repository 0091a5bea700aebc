/*
 * Sends the main screen's requests to the server: push registration, car position, automatic
 * login, version check and the partner list. Each method fills a request parameter object, stores
 * a signature computed from that object in its sign field, turns it into a POST map and hands the
 * Retrofit call to the inherited getData. Calls that feed the screen show loading first and hide
 * it again in onRequestFinish. They pass the result to the view only while view is non-null.
 * registerPush, carLocation and partnerList read the logged-in user's id with !!, so they throw if
 * no user info is stored.
 */
package eltabex.tms.presenter

import eltabex.tms.application.MyApplication
import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.MainView
import eltabex.tms.param.BaseParam
import eltabex.tms.param.BaseUserParam
import eltabex.tms.param.CarLocationParam
import eltabex.tms.param.CheckVersionParam
import eltabex.tms.param.PushParam
import eltabex.tms.result.ApiResult
import eltabex.tms.result.ContactResult
import eltabex.tms.result.LoginResult
import eltabex.tms.result.VersionResult
import eltabex.tms.util.OkHttpUtils

class MainPresenter : BasePresenter<MainView>() {

    /**
     * Registers the push key with the server for the current user. No listener is given, so the
     * reply never reaches the view.
     */
    fun registerPush(pushkey: String) {
        val param = PushParam()
        // Concatenating with an empty string gives the string form of user_id.
        param.user_id = "" + MyApplication.mUserInfo.userinfo!!.user_id
        param.type = "1"
        param.push_id = pushkey
        // The sign is computed only after user_id, type and push_id are set, so it is derived from
        // the filled-in parameter.
        param.sign = OkHttpUtils.getMapParams(param)
        val call = OkHttpUtils.buildRetrofit().create(ApiService.UploadPushInfo::class.java).getData(OkHttpUtils.getPostMap(param))
        getData(call)
    }

    fun carLocation(lat: Double, lon: Double, car_id: String) {
        // The arguments are positional: the constructor receives lon before lat, the reverse of
        // this method's order.
        val param = CarLocationParam(MyApplication.mUserInfo.userinfo!!.user_id, car_id, lon, lat)
        param.sign = OkHttpUtils.getMapParams(param)
        val call = OkHttpUtils.buildRetrofit().create(ApiService.CarLocation::class.java).getData(OkHttpUtils.getPostMap(param))
        getData(call)
    }

    /**
     * Sends a BaseParam that holds only the signature. On success with a non-null result, it
     * stores the returned userinfo; errors and network failures are ignored, and no view is
     * touched.
     */
    fun autoLogin() {
        val param = BaseParam()
        param.sign = OkHttpUtils.getMapParams(param)
        val call = OkHttpUtils.buildRetrofit().create(ApiService.AutoLogin::class.java).getData(OkHttpUtils.getPostMap(param))
        getData(call, object : OnHandleListener<ApiResult<LoginResult>> {
            override fun onRequestFinish(isSuccess: Boolean) {

            }

            override fun onSuccess(result: ApiResult<LoginResult>) {
                if (result.result != null) {
                    MyApplication.mUserInfo.saveUserinfo(result.result!!.userinfo)
                }
            }

            override fun onError(code: String, message: String) {

            }

            override fun onNetError() {

            }
        })
    }

    fun checkVersion(param: CheckVersionParam) {
        // The view may be detached by the time the reply arrives, so it is null-checked here and
        // in each callback.
        if (view != null)
            view!!.showLoading(true)
        param.sign = OkHttpUtils.getMapParams(param)
        val call = OkHttpUtils.buildRetrofit().create(ApiService.CheckVersion::class.java).getData(OkHttpUtils.getPostMap(param))
        getData(call, object : OnHandleListener<ApiResult<VersionResult>> {


            override fun onRequestFinish(isSuccess: Boolean) {
                if (view != null)
                    view!!.showLoading(false)
            }

            override fun onSuccess(result: ApiResult<VersionResult>) {
                if (view != null)
                    // result.result!! throws if a successful reply carries no result, instead of
                    // reaching the view.
                    view!!.checkVersion(result.result!!)
            }

            override fun onError(code: String, message: String) {


            }

            override fun onNetError() {

            }
        }, 1)
    }

    fun partnerList(isRefresh: Boolean) {
        // When isRefresh is true, no loading indicator is shown, yet onRequestFinish still calls
        // showLoading(false).
        if (!isRefresh) {
            if (view != null)
                view!!.showLoading(true)
        }
        val param = BaseUserParam(MyApplication.mUserInfo.userinfo!!.user_id)
        param.sign = OkHttpUtils.getMapParams(param)
        val call = OkHttpUtils.buildRetrofit().create(ApiService.PartnerList::class.java).getData(OkHttpUtils.getPostMap(param))
        getData(call, object : OnHandleListener<ApiResult<ContactResult>> {
            override fun onRequestFinish(isSuccess: Boolean) {
                if (view != null)
                    view!!.showLoading(false)
            }

            override fun onSuccess(result: ApiResult<ContactResult>) {
                if (view != null)
                    view!!.partnerList(result.result!!)
            }

            override fun onError(code: String, message: String) {

            }

            override fun onNetError() {

            }
        })
    }
}
