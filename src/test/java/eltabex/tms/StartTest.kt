package eltabex.tms

import android.widget.EditText
import eltabex.tms.activity.MainActivity
import eltabex.tms.activity.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun startsOnLoginAndLogsInToTheThreeTabs() {
        register("13800000001", "secret1")
        val main = launch(MainActivity::class.java)
        val login = follow(main, LoginActivity::class.java)

        login.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        login.findViewById<EditText>(R.id.et_pwd).setText("secret1")
        login.findViewById<android.view.View>(R.id.tv_login).performClick()
        waitFor("login") { login.isFinishing }

        val home = follow(login, MainActivity::class.java)
        assertTrue(texts(home).containsAll(listOf("订单", "伙伴", "我的")))
        assertEquals("13800000001", eltabex.tms.application.MyApplication.mUserInfo.userinfo.phone)
    }
}
