/*
 * Lists, adds, edits and deletes products, each through one signed POST whose outcome is reported
 * to the attached ProductView. Unlike the partner presenters, the user id here comes from the
 * caller rather than from MyApplication. addProduct and editProduct take a param that the caller
 * has already filled in. Every method shows the loader, though myProduct does so only when not
 * refreshing, then signs the param, hands the Retrofit call to getData, forwards success to the
 * matching view method and hides the loader in onRequestFinish.
 */
package eltabex.tms.presenter

import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.modeview.ProductView
import eltabex.tms.param.AddProductParam
import eltabex.tms.param.BaseUserParam
import eltabex.tms.param.DelProductParam
import eltabex.tms.param.EditProductParam
import eltabex.tms.result.ApiResult
import eltabex.tms.result.ProductListResult
import eltabex.tms.util.OkHttpUtils

open class ProductPresenter : BasePresenter<ProductView>() {

    /**
     * The list is fetched for the given user_id, which need not be the logged-in user. With
     * isRefresh true the loader is not shown, but it is still hidden when the request finishes.
     */
    fun myProduct(user_id: String, isRefresh: Boolean) {
        if (!isRefresh) {
            if (getView() != null) getView()!!.showLoading(true)
        }
        val param = BaseUserParam(user_id)
        param.sign = OkHttpUtils.getMapParams(param)
        val apiservice = OkHttpUtils.buildRetrofit().create(ApiService.ProductList::class.java)
        getData(apiservice.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<ProductListResult>> {
            override fun onSuccess(result: ApiResult<ProductListResult>) {
                if (getView() != null) getView()!!.myProduct(result.result!!)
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

    fun addProduct(param: AddProductParam) {
        if (getView() != null) getView()!!.showLoading(true)
        // Writes sign onto the caller's own param object, so the caller's instance is changed. The
        // sign is set before getPostMap builds the request body from it.
        param.sign = OkHttpUtils.getMapParams(param)
        val apiservice = OkHttpUtils.buildRetrofit().create(ApiService.AddProduct::class.java)
        getData(apiservice.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<Any>> {
            override fun onSuccess(result: ApiResult<Any>) {
                if (getView() != null) getView()!!.addProduct()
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
     * Same flow as addProduct, but with EditProductParam and the edit endpoint. The response
     * content is not read; success only calls editProduct.
     */
    fun editProduct(param: EditProductParam) {
        if (getView() != null) getView()!!.showLoading(true)
        param.sign = OkHttpUtils.getMapParams(param)
        val apiservice = OkHttpUtils.buildRetrofit().create(ApiService.EditProduct::class.java)
        getData(apiservice.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<Any>> {
            override fun onSuccess(result: ApiResult<Any>) {
                if (getView() != null) getView()!!.editProduct()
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

    fun delProduct(userid: String, product_id: String) {
        if (getView() != null) getView()!!.showLoading(true)
        // Builds the delete param from the given user id and product id, not from the current
        // session user.
        val param = DelProductParam(userid, product_id)
        param.sign = OkHttpUtils.getMapParams(param)
        val apiservice = OkHttpUtils.buildRetrofit().create(ApiService.DelProduct::class.java)
        getData(apiservice.getData(OkHttpUtils.getPostMap(param)), object : OnHandleListener<ApiResult<Any>> {
            override fun onSuccess(result: ApiResult<Any>) {
                if (getView() != null) getView()!!.delProduct()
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
