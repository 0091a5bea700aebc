/*
 * Fetches message-screen data for the current user and hands each parsed result to
 * MessageListView: paged message lists, the unread count, one partner's info looked up by rong_id,
 * and the partner list. Every method runs in the same order: optionally show loading, build a
 * parameter carrying the user id, sign it, create the Retrofit call, and pass it with a listener
 * to the inherited getData. onRequestFinish hides loading whatever the outcome, and onSuccess
 * forwards result.result with !!. Each method reads the user id with !!, so it throws when no user
 * info is stored.
 */
package eltabex.tms.presenter

import eltabex.tms.application.MyApplication
import eltabex.tms.bean.PartnerBean
import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.MessageListView
import eltabex.tms.param.BaseUserParam
import eltabex.tms.param.MessageListParam
import eltabex.tms.param.PartnerInfoParam1
import eltabex.tms.result.ApiResult
import eltabex.tms.result.ContactResult
import eltabex.tms.result.MessageListResult
import eltabex.tms.util.OkHttpUtils

open class MessagePresenter : BasePresenter<MessageListView>() {

    /**
     * page is passed straight into MessageListParam. When isRefresh is true, showing loading is
     * skipped, but onRequestFinish still hides it.
     */
    fun messageList(page: Int, isRefresh: Boolean) {
        if (view != null) {
            if (!isRefresh) {
                view!!.showLoading(true)

            }
        }
        val param = MessageListParam(MyApplication.mUserInfo.userinfo!!.user_id, page)
        param.sign = OkHttpUtils.getMapParams(param)
        val call = OkHttpUtils.buildRetrofit().create(ApiService.MessageList::class.java).getData(OkHttpUtils.getPostMap(param))
        getData(call, object : OnHandleListener<ApiResult<MessageListResult>> {


            override fun onRequestFinish(isSuccess: Boolean) {
                if (view != null)
                    view!!.showLoading(false)
            }

            override fun onSuccess(result: ApiResult<MessageListResult>) {
                if (view != null)
                    // A successful reply without a result makes result.result!! throw here rather
                    // than reach the view.
                    view!!.messageList(result.result!!)
            }

            // Errors and network failures are ignored; the only visible effect is loading being
            // hidden in onRequestFinish.
            override fun onError(code: String, message: String) {


            }

            override fun onNetError() {

            }
        })
    }

    /**
     * Always shows loading. Its reply is typed as MessageListResult and goes through
     * view.messageList, the same callback used for a message page, so the view cannot tell the two
     * replies apart from that callback alone.
     */
    fun messageUnreadCount() {
        if (view != null)
            view!!.showLoading(true)
        val param = BaseUserParam(MyApplication.mUserInfo.userinfo!!.user_id)
        param.sign = OkHttpUtils.getMapParams(param)
        val call = OkHttpUtils.buildRetrofit().create(ApiService.MessageUnreadCount::class.java).getData(OkHttpUtils.getPostMap(param))
        getData(call, object : OnHandleListener<ApiResult<MessageListResult>> {
            override fun onRequestFinish(isSuccess: Boolean) {
                if (view != null)
                    view!!.showLoading(false)
            }

            override fun onSuccess(result: ApiResult<MessageListResult>) {
                if (view != null)
                    view!!.messageList(result.result!!)
            }

            override fun onError(code: String, message: String) {

            }

            override fun onNetError() {

            }
        })
    }

    /**
     * Looks up one partner by rong_id together with the current user's id, and passes the
     * resulting PartnerBean to view.partnerInfo.
     */
    fun partnerInfoByRong(rong_id: String) {
        if (view != null)
            view!!.showLoading(true)
        val param = PartnerInfoParam1(MyApplication.mUserInfo.userinfo!!.user_id, rong_id)
        param.sign = OkHttpUtils.getMapParams(param)
        val call = OkHttpUtils.buildRetrofit().create(ApiService.PartnerInfoByRong::class.java).getData(OkHttpUtils.getPostMap(param))
        getData(call, object : OnHandleListener<ApiResult<PartnerBean>> {
            override fun onRequestFinish(isSuccess: Boolean) {
                if (view != null)
                    view!!.showLoading(false)
            }

            override fun onSuccess(result: ApiResult<PartnerBean>) {
                if (view != null)
                    view!!.partnerInfo(result.result!!)
            }

            override fun onError(code: String, message: String) {

            }

            override fun onNetError() {

            }
        })
    }

    /**
     * Same request, loading handling and null checks as MainPresenter.partnerList, but the
     * ContactResult is delivered to MessageListView.partnerList.
     */
    fun partnerList(isRefresh: Boolean) {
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
