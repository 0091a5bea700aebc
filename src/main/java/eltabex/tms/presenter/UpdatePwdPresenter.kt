/*
 * Changes the current user's password through the server and tells an UpdatePwdView when it
 * succeeds. updatePwd hashes both passwords and builds and signs an UpdatePasswordParam with the
 * phone from MyApplication.mUserInfo. It posts the param via a Retrofit ApiService.UpdatePassword
 * proxy through getData and hides loading when the request finishes.
 */
package eltabex.tms.presenter

import eltabex.tms.application.MyApplication
import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.common.CommonUtils
import eltabex.tms.modeview.UpdatePwdView
import eltabex.tms.param.UpdatePasswordParam
import eltabex.tms.result.ApiResult
import eltabex.tms.util.OkHttpUtils

class UpdatePwdPresenter : BasePresenter<UpdatePwdView>(){
    fun updatePwd(oldpwd:String, newpwd:String) {
        if (view!=null){
            view!!.showLoading(true)
        }
        val phone = MyApplication.mUserInfo.userinfo.phone
        // passwords are sent as MD5(MD5(pwd) + pwd)
        val oldpasswordhash = CommonUtils.MD5(CommonUtils.MD5(oldpwd)+oldpwd)
        val newpasswordhash = CommonUtils.MD5(CommonUtils.MD5(newpwd)+newpwd)
        val param = UpdatePasswordParam(phone,oldpasswordhash, newpasswordhash)
        val map = OkHttpUtils.getMapParams(param)
        param.setSign(map)
        val password = OkHttpUtils.buildRetrofit().create(ApiService.UpdatePassword::class.java)
        val postMap = OkHttpUtils.getPostMap(param)
        getData(password.getData(postMap),object : OnHandleListener<ApiResult<Any>> {
            override fun onNetError() {

            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (view!=null){
                    view!!.showLoading(false)
                }
            }

            override fun onError(code: String, message: String) {

            }

            // Only success is forwarded to the view; the body is typed Any and ignored.
            override fun onSuccess(result: ApiResult<Any>) {
                if (view!=null){
                    view!!.updatePassword()
                }
            }

        })
    }

}
