/*
 * Gathers login-related callbacks: login, register, autoLogin and relogin each receive a
 * LoginResult, while autoLoginFail and resetPassword carry no data; partnerList gets a
 * ContactResult and getCode a string.
 */
package eltabex.tms.modeview

import eltabex.tms.result.ContactResult
import eltabex.tms.result.LoginResult

interface LoginView : BaseView {
    fun login(result: LoginResult)
    fun register(result: LoginResult)
    fun resetPassword()
    fun autoLogin(result: LoginResult)
    fun autoLoginFail()
    fun relogin(result: LoginResult)
    fun partnerList(result: ContactResult)
    fun getCode(code: String)
}
