/*
 * Drives the account screens end to end against the test backend: registering, logging in, the
 * refusals the login screen shows, resetting a password, and a saved login that a push refreshes.
 * Users are made either through the screens or by posting straight to the backend. Success is read
 * from toasts, from screens finishing and from the user saved in MyApplication.mUserInfo.
 */
package eltabex.tms

import android.Manifest
import android.view.View
import android.widget.EditText
import backend.Backend
import com.igexin.sdk.PushManager
import eltabex.tms.activity.MainActivity
import eltabex.tms.activity.login.LoginActivity
import eltabex.tms.activity.login.RegisterActivity
import eltabex.tms.application.MyApplication
import eltabex.tms.util.SPUtils
import eltabex.tms.util.UserInfo
import io.rong.imlib.RongIMClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AccountTest : AppTest() {

    @Test
    fun registersAndLogsInToMain() {
        // With nobody saved, the main screen sends the user on to the login screen.
        val login = follow(launch(MainActivity::class.java), LoginActivity::class.java)
        login.click(R.id.tv_register)
        // The same RegisterActivity serves both registering and password reset, and its title
        // tells which one was opened.
        val reg = follow(login, RegisterActivity::class.java)
        assertEquals("注册", reg.text(R.id.tv_title))
        fillIn(reg, "13900000002", "secret2")
        waitFor("register") { toast() == "注册成功" }

        // After registering, the register screen opens a new login screen rather than going back
        // to the old one.
        val again = follow(reg, LoginActivity::class.java)
        logIn(again, "13900000002", "secret2")
        // The login screen finishing marks a successful login.
        waitFor("login") { again.isFinishing }
        val main = follow(again, MainActivity::class.java)
        assertTrue(texts(main).containsAll(listOf("订单", "伙伴", "我的")))
        // The logged-in user's id is the one the chat client connected with.
        assertEquals(MyApplication.mUserInfo.userinfo.user_id, RongIMClient.getCurrentUserId())
    }

    @Test
    fun loginShowsWhyItRefuses() {
        register("13900000003", "secret3")
        val login = follow(launch(MainActivity::class.java), LoginActivity::class.java)
        // the screen's own checks answer at once, with no request
        logIn(login, "", "secret3")
        assertEquals("请输入手机号", toast())
        logIn(login, "1390000", "secret3")
        assertEquals("手机号格式不正确", toast())
        logIn(login, "13900000003", "12345")
        assertEquals("密码长度应为6-20位", toast())
        // the backend's refusals
        logIn(login, "13900000003", "wrong33")
        waitFor("wrong password") { toast() == "密码错误" }
        // A refused login leaves the screen open and the stored user the empty one, whose user_id
        // is null.
        assertFalse(login.isFinishing)
        assertNull(MyApplication.mUserInfo.userinfo.user_id)
    }

    @Test
    fun resetsAForgottenPassword() {
        register("13900000004", "oldpwd1")
        val login = follow(launch(MainActivity::class.java), LoginActivity::class.java)
        login.click(R.id.tv_forget_pwd)
        val reg = follow(login, RegisterActivity::class.java)
        assertEquals("忘记密码", reg.text(R.id.tv_title))
        fillIn(reg, "13900000004", "newpwd1")
        waitFor("reset") { toast() == "密码修改成功" }

        val again = follow(reg, LoginActivity::class.java)
        // The old password stops working once the reset has gone through.
        logIn(again, "13900000004", "oldpwd1")
        waitFor("old password refused") { toast() == "密码错误" }
        logIn(again, "13900000004", "newpwd1")
        waitFor("login") { again.isFinishing }
        follow(again, MainActivity::class.java)
    }

    @Test
    fun staysLoggedInAndACarChangeRefreshesTheSavedUser() {
        // Storage and phone-state permissions are granted here, on top of the location ones every
        // test gets.
        shadowOf(MyApplication.mApplication).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        val me = loggedIn(user("13900000005"))
        // a new run of the app reads the saved user
        MyApplication.mUserInfo = UserInfo(MyApplication.mApplication)
        val main = start()
        // No screen is started from the main one, so the saved user is taken without going through
        // the login screen.
        assertNull(shadowOf(main).nextStartedActivity)
        assertTrue(texts(main).containsAll(listOf("订单", "伙伴", "我的")))
        assertEquals(me.user_id, RongIMClient.getCurrentUserId())

        // an employer makes the user the driver of a car: the push of the car change makes the main screen log in again
        val boss = user("13900000006")
        post("sys/getVCode", "phone" to me.phone, "type" to "2")
        post("my/addDriver", "accesstoken" to boss.accesstoken, "partner_id" to me.user_id, "code" to Backend.lastCode(me.phone))
        post("my/addCar", "accesstoken" to boss.accesstoken, "car_num" to "京A00005", "driver_id" to me.user_id)
        // The app stored its push client id under push_id; the backend's outbox for that id holds
        // exactly one message, which is delivered as the push.
        val cid = SPUtils.getParam(main, "push_id", "") as String
        PushManager.getInstance().deliver(main, Backend.outbox(cid).single())
        // A new UserInfo reads from disk, so the car_id must have reached the saved copy and not
        // just the one in memory.
        waitFor("the user refreshed") { !UserInfo(MyApplication.mApplication).userinfo.car_id.isNullOrEmpty() }
    }

    /** Gets a code for [phone] and sends it with [password] twice. */
    private fun fillIn(reg: RegisterActivity, phone: String, password: String) {
        reg.findViewById<EditText>(R.id.et_phone).setText(phone)
        reg.click(R.id.tv_get_code)
        // The get-code button turning disabled shows that the code request went out.
        waitFor("code sent") { !reg.findViewById<View>(R.id.tv_get_code).isEnabled }
        // The backend records each code it sends, so the test can type it in.
        reg.findViewById<EditText>(R.id.et_code).setText(Backend.lastCode(phone))
        reg.findViewById<EditText>(R.id.et_pwd).setText(password)
        reg.findViewById<EditText>(R.id.et_pwd_again).setText(password)
        reg.click(R.id.tv_confirm)
    }

    private fun logIn(login: LoginActivity, phone: String, password: String) {
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.findViewById<EditText>(R.id.et_pwd).setText(password)
        login.click(R.id.tv_login)
    }
}
