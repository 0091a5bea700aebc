/*
 * Common base for request parameter objects. Each instance captures the app id, its creation time,
 * a random nonce, the app version and the stored access token when it is built, and it can carry a
 * signature.
 */
package eltabex.tms.param

import eltabex.tms.application.MyApplication
import eltabex.tms.common.CommonUtils
import eltabex.tms.common.Constants
import java.util.Date
import java.util.UUID

open class BaseParam {


    //签名认证
    var sign: Any? = null
        set(value) {
            // A Map assigned here is passed to setSign and replaced by its signature, while any
            // other value is stored unchanged.
            @Suppress("UNCHECKED_CAST")
            if (value is Map<*, *>) setSign(value as Map<String, String>) else field = value
        }

    //其他个个用户信息 根据登陆情况改变
    var accesstoken = ""

    val app_id = Constants.APPID_ANDROID//宝车汇软件外部英文标识
    val time_stamp = "" + Date().time.toString()
    val nonce_str = UUID.randomUUID().toString()
    private var version: String? = null

    init {
        version = CommonUtils.getVersionName(MyApplication.mApplication)
        val userinfo = MyApplication.mUserInfo.userinfo
        // Otherwise the token stays empty, for example when no user is logged in.
        if (!CommonUtils.isEmpty(userinfo.accesstoken))
            accesstoken = MyApplication.mUserInfo.userinfo.accesstoken

    }


    /**
     * 签名认证
     * @param packageParams
     */
    fun setSign(packageParams: Map<String, String>) {
        sign = CommonUtils.createSign(packageParams, Constants.APP_KEY)
    }
}
