/*
 * Runs the search screen's network calls and passes the replies to the attached SearchView. Each
 * public method builds a request param (or takes one from the caller), fills it with getMapParams
 * and setSign, and posts getPostMap(param) through a Retrofit service from ApiService via getData.
 * The listener calls the matching view method on success and calls showLoading(false) in
 * onRequestFinish. The error callbacks are empty, so on failure the view only sees the loading
 * indicator hidden. The only shared state is the view, which is fetched again and null-checked in
 * every callback.
 */
package eltabex.tms.presenter

import eltabex.tms.application.MyApplication
import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.SearchView
import eltabex.tms.param.DelOrderParam
import eltabex.tms.param.ExportMailParam
import eltabex.tms.param.InviteFriendParam
import eltabex.tms.param.NoDisturbParam
import eltabex.tms.param.OrderListParam
import eltabex.tms.param.ReceiveParam
import eltabex.tms.param.UserSearchParam
import eltabex.tms.result.ApiResult
import eltabex.tms.result.OrderListResult
import eltabex.tms.result.UserListResult
import eltabex.tms.util.OkHttpUtils

class SearchPresenter : BasePresenter<SearchView>() {

    /**
     * Fetches one page of the current user's orders that match keyword. When isRefrsh is true the
     * loading indicator is not shown, but onRequestFinish still calls showLoading(false), so
     * hiding does not depend on this flag.
     */
    fun orderList(page: Int, keyword: String,isRefrsh:Boolean) {
        if(getView()!= null ) {
            if (!isRefrsh) {
                getView()!!.showLoading(true)
            }
        }
        // user_id is read from the application-wide MyApplication.mUserInfo when the call is made,
        // not taken as an argument. page and keyword are passed unchanged.
        val param = OrderListParam(MyApplication.mUserInfo.userinfo.user_id, keyword, page)
        val map = OkHttpUtils.getMapParams(param)
        // The map built from param is used to set the sign on param before getPostMap reads param,
        // so anything getPostMap takes from param already includes that sign. Keep this order.
        param.setSign(map)
        // buildRetrofit and create run on every request; the presenter keeps no reference to the
        // service.
        val data = OkHttpUtils.buildRetrofit().create(ApiService.OrderList::class.java)
        getData(data.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<OrderListResult>> {
            override fun onSuccess(result: ApiResult<OrderListResult>) {
                if (getView() != null) {
                    // The !! requires the reply to carry a non-null result; a null result throws
                    // NullPointerException here.
                    getView()!!.orderList(result.result!!)
                }
            }

            // isSuccess is not read, so the loading indicator is hidden whatever the outcome.
            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            override fun onError(code: String, message: String) {
            }

            override fun onNetError() {
            }
        })
    }

    /**
     * Same flow as orderList, with the same OrderListParam and result type. It posts through
     * ApiService.ShipOrderList and passes the result to the view's shipOrderList.
     */
    fun shipOrderList(page: Int, keyword: String,isRefrsh:Boolean) {
        if(getView()!= null ){
            if (!isRefrsh) {
                getView()!!.showLoading(true)
            }
        }
        val param = OrderListParam(MyApplication.mUserInfo.userinfo.user_id, keyword, page)
        val map = OkHttpUtils.getMapParams(param)
        param.setSign(map)
        val data = OkHttpUtils.buildRetrofit().create(ApiService.ShipOrderList::class.java)
        getData(data.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<OrderListResult>> {
            override fun onSuccess(result: ApiResult<OrderListResult>) {
                if (getView() != null) {
                    // As in orderList, a null result throws here.
                    getView()!!.shipOrderList(result.result!!)
                }
            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            override fun onError(code: String, message: String) {
            }

            override fun onNetError() {
            }
        })
    }

    /**
     * The caller builds the whole InviteFriendParam, and setSign is called on that same object.
     * Loading is always shown here, with no refresh flag.
     */
    fun inviteFriend(param: InviteFriendParam) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }
        val map = OkHttpUtils.getMapParams(param)
        param.setSign(map)
        val data = OkHttpUtils.buildRetrofit().create(ApiService.InviteFriend::class.java)
        getData(data.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<Any>> {
            // The reply is typed ApiResult<Any> and its body is never read; success only triggers
            // inviteFriend().
            override fun onSuccess(result: ApiResult<Any>) {
                if (getView() != null) {
                    getView()!!.inviteFriend()
                }
            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            override fun onError(code: String, message: String) {
            }

            override fun onNetError() {
            }
        })
    }

    /**
     * The caller supplies the whole UserSearchParam. As in orderList, isRefrsh only stops the
     * loading indicator from being shown.
     */
    fun userSearch(param: UserSearchParam,isRefrsh: Boolean) {
        if(getView()!= null ) {
            if(!isRefrsh) {
                getView()!!.showLoading(true)
            }
        }
        val map = OkHttpUtils.getMapParams(param)
        param.setSign(map)
        val data = OkHttpUtils.buildRetrofit().create(ApiService.UserSearch::class.java)
        getData(data.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<UserListResult>> {
            override fun onSuccess(result: ApiResult<UserListResult>) {
                if (getView() != null) {
                    // A null result throws here, through the !!.
                    getView()!!.userSearch(result.result!!)
                }
            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            override fun onError(code: String, message: String) {
            }

            override fun onNetError() {
            }
        })
    }

    /**
     * Builds a ReceiveParam from send_id and the current user's id. On success the view is told
     * only that the call succeeded, with no data.
     */
    fun receiveAgain(send_id: String) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }
        val param = ReceiveParam(send_id, MyApplication.mUserInfo.userinfo.user_id)
        val map = OkHttpUtils.getMapParams(param)
        param.setSign(map)
        val data = OkHttpUtils.buildRetrofit().create(ApiService.ReceiveAgain::class.java)
        getData(data.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<Any>> {
            override fun onSuccess(result: ApiResult<Any>) {
                if (getView() != null) {
                    getView()!!.receiveAgain()
                }
            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            override fun onError(code: String, message: String) {
            }

            override fun onNetError() {
            }
        })
    }

    /**
     * position is never sent to the server. The listener captures it and hands it back to the view
     * on success, so delOrder(param, 3) calls view.delOrder(3).
     */
    fun delOrder(param: DelOrderParam, position: Int) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }
        val map = OkHttpUtils.getMapParams(param)
        param.setSign(map)
        val data = OkHttpUtils.buildRetrofit().create(ApiService.DelOrder::class.java)
        getData(data.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<Any>> {
            override fun onSuccess(result: ApiResult<Any>) {
                if (getView() != null) {
                    getView()!!.delOrder(position)
                }
            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            override fun onError(code: String, message: String) {
            }

            override fun onNetError() {
            }
        })
    }

    /**
     * type is sent in NoDisturbParam and also passed back, with position, to the view's
     * noDisturbOrder on success. This param is the only one built here without a user id.
     */
    fun noDisturbOrder(send_id: String, order_id: String, type: Int, position: Int) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }
        val param = NoDisturbParam(send_id, order_id, type)
        val map = OkHttpUtils.getMapParams(param)
        param.setSign(map)
        val data = OkHttpUtils.buildRetrofit().create(ApiService.NoDisturbOrder::class.java)
        getData(data.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<Any>> {
            override fun onSuccess(result: ApiResult<Any>) {
                if (getView() != null) {
                    getView()!!.noDisturbOrder(type, position)
                }
            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            override fun onError(code: String, message: String) {
            }

            override fun onNetError() {
            }
        })
    }

    fun exportMail(mail: String, order_id: String) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }
        // The param gets the current user id, order_id and mail, with mail given as a named
        // argument.
        val param = ExportMailParam(MyApplication.mUserInfo.userinfo.user_id, order_id, mail = mail)
        val map = OkHttpUtils.getMapParams(param)
        param.setSign(map)
        val data = OkHttpUtils.buildRetrofit().create(ApiService.ExportMail::class.java)
        getData(data.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<Any>> {
            override fun onSuccess(result: ApiResult<Any>) {
                if (getView() != null) {
                    // The reply body is ignored; the view is only told that the export succeeded.
                    getView()!!.exportMail()
                }
            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            override fun onError(code: String, message: String) {
            }

            override fun onNetError() {
            }
        })
    }
}
