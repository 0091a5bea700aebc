/*
 * Drives the address screens through AddressView. Each method shows a loading indicator, signs a
 * request param and creates the matching ApiService interface from a Retrofit instance that
 * OkHttpUtils builds. It then passes the call to getData with a listener that hides the indicator
 * in onRequestFinish and, on success, calls the view method named after the operation. The only
 * shared state is the view held by BasePresenter. Every callback reads it again through getView(),
 * because it is nullable and may be gone when the response arrives.
 */
package eltabex.tms.presenter

import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.AddressView
import eltabex.tms.param.AddAddressParam
import eltabex.tms.param.DelAddressParam
import eltabex.tms.param.MyAddressParam
import eltabex.tms.result.AddressListResult
import eltabex.tms.result.ApiResult
import eltabex.tms.util.OkHttpUtils

open class AddressPresenter : BasePresenter<AddressView>() {
    /**
     * When isRefresh is true the loading indicator is never shown, but onRequestFinish still calls
     * showLoading(false); a refresh call therefore produces only the hide call.
     */
    fun myAddress(user_id: String, pri: String, isRefresh: Boolean) {
        if (!isRefresh) {
            if (getView() != null) {
                getView()!!.showLoading(true)
            }
        }
        val param = MyAddressParam(user_id, pri)
        // The sign is derived from the param's own map and set before getPostMap runs, so the
        // posted map is taken from the param once it carries the sign.
        param.setSign(OkHttpUtils.getMapParams(param))
        // A new Retrofit instance and service proxy are built on each call; neither is kept in a
        // field.
        val list = OkHttpUtils.buildRetrofit().create(ApiService.AddressList::class.java)
        getData(list.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<AddressListResult>> {
            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            override fun onSuccess(result: ApiResult<AddressListResult>) {
                if (getView() != null) {
                    // result.result is asserted non-null, so a success response without a result
                    // body throws here instead of reaching the view.
                    getView()!!.addressList(result.result!!)
                }
            }

            // Neither failure path calls the view, so apart from onRequestFinish the screen gets
            // no signal when a request fails.
            override fun onError(code: String, message: String) {}

            override fun onNetError() {}
        })
    }


    /**
     * The caller supplies the whole param and only its sign is filled in here. editAddress takes
     * the same param type and differs only in using the EditAddress service and the editAddress
     * view callback.
     */
    fun addAddress(param: AddAddressParam) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }
        param.setSign(OkHttpUtils.getMapParams(param))
        val address = OkHttpUtils.buildRetrofit().create(ApiService.AddAddress::class.java)
        getData(address.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<Any>> {
            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            override fun onSuccess(result: ApiResult<Any>) {
                if (getView() != null) {
                    getView()!!.addAddress()
                }
            }

            override fun onError(code: String, message: String) {

            }

            override fun onNetError() {

            }
        })
    }


    fun editAddress(param: AddAddressParam) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }
        param.setSign(OkHttpUtils.getMapParams(param))

        val address = OkHttpUtils.buildRetrofit().create(ApiService.EditAddress::class.java)
        getData(address.getData(OkHttpUtils.getPostMap(param)),
                object : OnHandleListener<ApiResult<Any>> {
                    override fun onRequestFinish(isSuccess: Boolean) {
                        if (getView() != null) {
                            getView()!!.showLoading(false)
                        }
                    }

                    override fun onSuccess(result: ApiResult<Any>) {
                        if (getView() != null) {
                            getView()!!.editAddress()
                        }
                    }

                    override fun onError(code: String, message: String) {}
                    override fun onNetError() {

                    }
                })
    }


    /**
     * The param is built here from the user id and address id, whereas addAddress and editAddress
     * receive a ready param.
     */
    fun delAddress(userid: String, address_id: String) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }
        val param = DelAddressParam(userid, address_id)
        param.setSign(OkHttpUtils.getMapParams(param))
        val address = OkHttpUtils.buildRetrofit().create(ApiService.DelAddress::class.java)
        getData(address.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<Any>> {
            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            override fun onSuccess(result: ApiResult<Any>) {
                if (getView() != null) {
                    getView()!!.delAddress()
                }
            }

            override fun onError(code: String, message: String) {}
            override fun onNetError() {

            }
        })
    }

}
