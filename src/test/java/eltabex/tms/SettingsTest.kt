/*
 * Exercises the 设置 screen reached from the 我的 tab: changing the password, clearing the cache with
 * and without external storage, logging out, and the update dialog driven by Backend.setVersion.
 * Results are read from toasts, the screen's texts, stored user info and the backend's login
 * answer. Where the screen finishes its work later, main looper time is advanced before checking.
 */
package eltabex.tms

import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import backend.Backend
import eltabex.tms.activity.login.LoginActivity
import eltabex.tms.activity.mine.SettingActivity
import eltabex.tms.activity.mine.UpdatePwdActivity
import eltabex.tms.application.MyApplication
import eltabex.tms.common.Settings
import eltabex.tms.dialog.ConfirmNoticeDialog
import eltabex.tms.util.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

class SettingsTest : AppTest() {

    @Test
    fun changesThePassword() {
        loggedIn(user("13900000011", "secret1"))
        val setting = settings()
        setting.click(R.id.tv_update_pwd)
        val update = follow(setting, UpdatePwdActivity::class.java)
        // "12345" has five characters, so the screen refuses it locally with the length toast
        // before any request.
        fill(update, "secret1", "12345", "12345")
        assertEquals("密码长度不能小于6位", toast())
        // The new password is valid, but the old one is wrong, so the backend refuses and the
        // screen stays open.
        fill(update, "wrong11", "secret2", "secret2")
        waitFor("wrong old password") { toast() == "原密码错误" }
        assertFalse(update.isFinishing)
        fill(update, "secret1", "secret2", "secret2")
        waitFor("changed") { update.isFinishing }
        assertEquals("密码修改成功", toast())
        // Logging in with the hashed new password returns code 200; the login takes its password
        // through hash.
        assertTrue(post("user/login", "phone" to "13900000011", "password" to hash("secret2")).contains("\"code\":\"200\""))
    }

    @Test
    fun clearsTheCacheAndLogsOut() {
        loggedIn(user("13900000012"))
        // A 2048-byte file makes the cache size nonzero, which the row shows in KB.
        File(Settings.TEMP_PATH, "photo.jpg").writeBytes(ByteArray(2048))
        val setting = settings()
        assertTrue(setting.text(R.id.tv_cache).endsWith("KB"))
        setting.click(R.id.tv_cache)
        // The clear finishes within two seconds of looper time, after which the row reads 0.0B.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("0.0B", setting.text(R.id.tv_cache))
        assertEquals("清除成功", toast())
        assertFalse(File(Settings.TEMP_PATH, "photo.jpg").exists())
        // with no SD card the cache is the temp folder in the app's data folder, beside its preferences
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        // This preferences file sits under the data folder and must survive a clear that targets
        // the temp folder inside it.
        val prefs = File(Environment.getDataDirectory(), "data/eltabex.tms/shared_prefs/userinfo.xml").apply { parentFile!!.mkdirs(); writeText("<map/>") }
        setting.click(R.id.tv_cache)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(prefs.exists())

        setting.click(R.id.tv_exit)
        confirm()
        follow(setting, LoginActivity::class.java)
        assertTrue(setting.isFinishing)
        // After logout the stored user info has no user id.
        assertNull(UserInfo(MyApplication.mApplication).userinfo.user_id)
    }

    @Test
    fun offersANewerVersion() {
        loggedIn(user("13900000013"))
        start()
        // Without a version set in the backend, starting the app shows no update dialog.
        assertNull(updateDialog())

        // Version 1.1, not forced, is offered as soon as the app starts.
        Backend.setVersion("1.1", false, "修复了已知问题", "http://127.0.0.1/tms.apk")
        val setting = settings()
        val offer = updateDialog()!!
        assertTrue(texts(offer.window!!.decorView).contains("修复了已知问题"))
        // Back dismisses an update that is not forced.
        offer.onBackPressed()
        assertNull(updateDialog())

        Backend.setVersion("2.0", true, "必须更新", "http://127.0.0.1/tms.apk")
        // Tapping the version row checks again and brings up the forced 2.0 offer.
        setting.click(R.id.tv_version)
        waitFor("forced update") { updateDialog() != null }
        val forced = updateDialog()!!
        assertTrue(texts(forced.window!!.decorView).contains("必须更新"))
        forced.onBackPressed()
        // A forced offer stays up after back.
        assertTrue(forced.isShowing)
        forced.findViewById<View>(R.id.tv_confirm1).performClick()
        // Confirming starts an activity whose data is the download link.
        assertEquals("http://127.0.0.1/tms.apk", shadowOf(setting).nextStartedActivity.dataString)
    }

    /**
     * Only a still-showing ConfirmNoticeDialog counts, so a dismissed offer reads as null.
     */
    private fun updateDialog() = ShadowDialog.getShownDialogs().lastOrNull { it is ConfirmNoticeDialog && it.isShowing }

    /** Starts the app and opens 我的 → 设置. */
    private fun settings(): SettingActivity {
        val main = start()
        main.click(R.id.mine_rb)
        shadowOf(Looper.getMainLooper()).idle()
        main.click(R.id.tv_setting)
        return follow(main, SettingActivity::class.java)
    }

    private fun fill(update: UpdatePwdActivity, old: String, new: String, again: String) {
        update.findViewById<EditText>(R.id.et_pwd_old).setText(old)
        update.findViewById<EditText>(R.id.et_pwd).setText(new)
        update.findViewById<EditText>(R.id.et_pwd_again).setText(again)
        update.click(R.id.tv_confirm)
    }
}
