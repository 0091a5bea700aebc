/*
 * Drives the login, registration, password-reset, verification-code and partner-list screens. For
 * each action it builds a parameter object, signs it, sends it through a Retrofit service, and
 * passes the unwrapped result to the attached LoginView. Every method follows the same order: show
 * the loading indicator, fill the parameter object, set its sign from OkHttpUtils.getMapParams,
 * then hand the call and a listener to getData from BasePresenter. Each callback re-checks
 * getView(), because it can return null by the time the response arrives. Only autoLogin reports
 * failures to the view; the other methods leave onNetError and onError empty.
 */
package eltabex.tms.presenter

import eltabex.tms.application.MyApplication
import eltabex.tms.callback.OnHandleListener
import eltabex.tms.common.ApiService
import eltabex.tms.common.CommonUtils
import eltabex.tms.modeview.LoginView
import eltabex.tms.param.BaseParam
import eltabex.tms.param.BaseUserParam
import eltabex.tms.param.CodeParam
import eltabex.tms.param.LoginParam
import eltabex.tms.param.RegisterParam
import eltabex.tms.result.ApiResult
import eltabex.tms.result.ContactResult
import eltabex.tms.result.LoginResult
import eltabex.tms.util.OkHttpUtils

/**
 * Keeps no state of its own; the view is read from BasePresenter through getView() at each step
 * rather than cached.
 */
class LoginPresenter : BasePresenter<LoginView>() {

    /**
     * 重新登录接口
     */
    fun reLogin(phone: String, password: String) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }
        // The password is hashed as MD5 of (MD5 of the password followed by the plain password),
        // and only this digest goes into LoginParam. toLogin, userRegister and resetPassword use
        // the same formula, so the server receives one consistent value.
        val pwd = CommonUtils.MD5(CommonUtils.MD5(password) + password)
        val resultParams = LoginParam(phone, pwd)
        // The sign is computed from the already filled parameter object, so a field changed after
        // this line would not be reflected in it.
        resultParams.sign = OkHttpUtils.getMapParams(resultParams)
        // A Retrofit instance is built for each request, and the ReLogin service interface selects
        // the endpoint.
        val service = OkHttpUtils.buildRetrofit().create(ApiService.ReLogin::class.java)
        getData(service.getData(OkHttpUtils.getPostMap(resultParams)), object : OnHandleListener<ApiResult<LoginResult>> {

            override fun onSuccess(result: ApiResult<LoginResult>) {
                if (getView() != null) {
                    // The !! throws if the server reports success with a null payload.
                    getView()!!.relogin(result.result!!)
                }
            }

            override fun onNetError() {

            }

            // Hides the indicator shown at the top of reLogin; isSuccess is ignored here.
            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            override fun onError(code: String, message: String) {

            }
        })
    }

    /**
     * 登录接口
     */
    fun toLogin(phone: String, password: String) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }
        val pwd = CommonUtils.MD5(CommonUtils.MD5(password) + password)
        val resultParams = LoginParam(phone, pwd)
        resultParams.sign = OkHttpUtils.getMapParams(resultParams)
        // Identical to reLogin except for the Login service and the view's login callback.
        val service = OkHttpUtils.buildRetrofit().create(ApiService.Login::class.java)
        getData(service.getData(OkHttpUtils.getPostMap(resultParams)), object : OnHandleListener<ApiResult<LoginResult>> {

            override fun onSuccess(result: ApiResult<LoginResult>) {
                if (getView() != null) {
                    getView()!!.login(result.result!!)
                }
            }

            override fun onNetError() {

            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            override fun onError(code: String, message: String) {

            }
        })
    }

    /**
     * 自动登录
     */
    fun autoLogin() {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }


        // Auto login sends only a signed BaseParam, with no phone or password.
        val baseParams = BaseParam()
        baseParams.sign = OkHttpUtils.getMapParams(baseParams)
        val service = OkHttpUtils.buildRetrofit().create(ApiService.AutoLogin::class.java)
        getData(service.getData(OkHttpUtils.getPostMap(baseParams)), object : OnHandleListener<ApiResult<LoginResult>> {

            override fun onSuccess(result: ApiResult<LoginResult>) {
                if (getView() != null) {
                    getView()!!.autoLogin(result.result!!)
                }
            }

            // A network failure is reported to the view as autoLoginFail, so the screen can fall
            // back to manual login.
            override fun onNetError() {
                if (getView() != null) {
                    getView()!!.autoLoginFail()
                }
            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                    // A finished request with isSuccess false also reports autoLoginFail, in
                    // addition to the onNetError and onError callbacks.
                    if (!isSuccess) {
                        getView()!!.autoLoginFail()
                    }
                }
            }

            override fun onError(code: String,message: String) {
                if (getView() != null) {
                    getView()!!.autoLoginFail()
                }
            }
        })
    }

    /***
     * 注册
     */
    fun userRegister(phone: String, password: String, code: String) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }

        val pwd = CommonUtils.MD5(CommonUtils.MD5(password) + password)
        // Registration uses the same double hash as login and adds the verification code to the
        // request.
        val resultParams = RegisterParam(phone, pwd, code)
        resultParams.sign = OkHttpUtils.getMapParams(resultParams)
        val service = OkHttpUtils.buildRetrofit().create(ApiService.UserRegister::class.java)
        getData(service.getData(OkHttpUtils.getPostMap(resultParams)), object : OnHandleListener<ApiResult<LoginResult>> {

            override fun onSuccess(result: ApiResult<LoginResult>) {
                if (getView() != null) {
                    getView()!!.register(result.result!!)
                }
            }

            override fun onNetError() {

            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            override fun onError(code: String, message: String) {

            }
        })
    }

    /***
     * 重置密码
     */
    fun resetPassword(phone: String, password: String, code: String) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }

        val pwd = CommonUtils.MD5(CommonUtils.MD5(password) + password)
        // Reset sends the same RegisterParam fields as registration; only the service interface
        // differs.
        val resultParams = RegisterParam(phone, pwd, code)
        resultParams.sign = OkHttpUtils.getMapParams(resultParams)
        val service = OkHttpUtils.buildRetrofit().create(ApiService.ResetPassword::class.java)
        // The response is typed ApiResult<Any> because its payload is never read; success alone
        // triggers resetPassword.
        getData(service.getData(OkHttpUtils.getPostMap(resultParams)), object : OnHandleListener<ApiResult<Any>> {

            override fun onSuccess(result: ApiResult<Any>) {
                if (getView() != null) {
                    getView()!!.resetPassword()
                }
            }

            override fun onNetError() {

            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            override fun onError(code: String, message: String) {

            }
        })
    }

    /***
     * 获取验证码
     */
    fun getCode(phone: String, type: String) {
        if (getView() != null) {
            getView()!!.showLoading(true)
        }
        // The type value is passed unchanged into CodeParam along with the phone.
        val resultParams = CodeParam(phone, type)
        resultParams.sign = OkHttpUtils.getMapParams(resultParams)
        val service = OkHttpUtils.buildRetrofit().create(ApiService.GetVCode::class.java)
        getData(service.getData(OkHttpUtils.getPostMap(resultParams)), object : OnHandleListener<ApiResult<String>> {

            override fun onSuccess(result: ApiResult<String>) {
                if (getView() != null) {
                    // The String payload from the server is handed to the view as is.
                    getView()!!.getCode(result.result!!)
                }
            }

            override fun onNetError() {

            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            override fun onError(code: String, message: String) {

            }
        })
    }

    /***
     * 拉取合作伙伴
     */
    fun partnerList(isRefresh: Boolean) {
        // A pull-to-refresh call skips showing the indicator, but onRequestFinish still calls
        // showLoading(false).
        if (!isRefresh && getView() != null) {
            getView()!!.showLoading(true)
        }
        // Reads user_id from MyApplication.mUserInfo, so this needs that user info to be filled,
        // as it is after a login.
        val resultParams = BaseUserParam(MyApplication.mUserInfo.userinfo.user_id)
        resultParams.sign = OkHttpUtils.getMapParams(resultParams)
        val service = OkHttpUtils.buildRetrofit().create(ApiService.PartnerList::class.java)
        getData(service.getData(OkHttpUtils.getPostMap(resultParams)), object : OnHandleListener<ApiResult<ContactResult>> {

            override fun onSuccess(result: ApiResult<ContactResult>) {
                if (getView() != null) {
                    // The ContactResult payload goes straight to the view; a null payload throws
                    // at the !!.
                    getView()!!.partnerList(result.result!!)
                }
            }

            override fun onNetError() {

            }

            override fun onRequestFinish(isSuccess: Boolean) {
                if (getView() != null) {
                    getView()!!.showLoading(false)
                }
            }

            override fun onError(code: String, message: String) {

            }
        })
    }
}
