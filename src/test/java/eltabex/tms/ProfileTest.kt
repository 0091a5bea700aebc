/*
 * Drives the 我的 tab's profile screens through the UI for a logged-in user, then checks what the
 * backend stored: name, company and identity edits, an avatar from the gallery and then from the
 * camera, and a feedback message. Each test logs in its own phone number, so each works on a
 * separate backend user. Where the app would talk to the system (pickers, camera), the test
 * answers the started intent itself through the Robolectric shadows. Completion is read from
 * screens finishing or from fields of MyApplication.mUserInfo changing.
 */
package eltabex.tms

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import backend.Backend
import eltabex.tms.activity.MainActivity
import eltabex.tms.activity.mine.AdviceActivity
import eltabex.tms.activity.mine.EditUserInfoActivity
import eltabex.tms.activity.mine.IdentifyActivity
import eltabex.tms.activity.mine.UserInfoActivity
import eltabex.tms.application.MyApplication
import eltabex.tms.common.Settings
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class ProfileTest : AppTest() {

    @Test
    fun changesNameCompanyAndIdentity() {
        loggedIn(user("13900000021"))
        val main = mine()
        // A fresh profile shows the placeholder 设置昵称 and the identity state 未认证, so the later
        // texts prove the edits took effect.
        assertTrue(texts(main).containsAll(listOf("设置昵称", "未认证")))
        main.click(R.id.ll_user_info)
        val info = follow(main, UserInfoActivity::class.java)
        // Name and company each go through a separate EditUserInfo round trip, and the helper
        // asserts the row shows the value on return.
        edit(info, R.id.tv_name, "老王")
        edit(info, R.id.tv_company, "顺达物流")

        // Identity uses its own screen with a real name and an ID number, not EditUserInfo.
        info.click(R.id.tv_identify)
        val identify = follow(info, IdentifyActivity::class.java)
        identify.findViewById<EditText>(R.id.et_real_name).setText("王大力")
        identify.findViewById<EditText>(R.id.et_idcard).setText("110101199001011234")
        identify.click(R.id.tv_confirm)
        // The identify screen finishing is the success signal; the profile's 已认证 state is checked
        // only after returning to it.
        waitFor("identified") { identify.isFinishing }
        back(info)
        assertEquals("已认证", info.text(R.id.tv_identify))

        // a new login brings the same profile from the backend
        loggedIn(user("13900000021"))
        assertTrue(texts(mine()).containsAll(listOf("老王", "已认证")))
        // The company is checked in the app-wide user info that the new login filled, not among
        // the tab's texts.
        assertEquals("顺达物流", MyApplication.mUserInfo.userinfo.company_name)
    }

    @Test
    fun changesTheAvatar() {
        // These permissions are granted before the avatar is tapped; the test answers no
        // permission request later.
        shadowOf(MyApplication.mApplication).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        loggedIn(user("13900000022"))
        val main = mine()
        main.click(R.id.ll_user_info)
        val info = follow(main, UserInfoActivity::class.java)
        info.click(R.id.iv_head)
        // The avatar tap shows a dialog whose gallery button starts a pick-for-result, and the
        // test plays the system by answering that intent.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.gallery).performClick()
        val pick = shadowOf(info).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The picked file sits in Settings.TEMP_PATH; its bytes are later compared with what the
        // avatar URL serves.
        val photo = File(Settings.TEMP_PATH, "picked.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, 1, 2, 3)) }
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The upload is complete once avatarUrl becomes non-empty, the only progress signal the
        // test watches.
        waitFor("avatar saved") { !MyApplication.mUserInfo.userinfo.avatarUrl.isNullOrEmpty() }

        val url = MyApplication.mUserInfo.userinfo.avatarUrl
        // Fetching the URL directly proves the backend kept exactly the picked bytes; the next
        // check ties that URL to the stored account.
        assertArrayEquals(photo.readBytes(), OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.bytes())
        assertEquals(url, user("13900000022").avatarUrl)

        // a photo taken with the camera, which writes it where the app asks
        info.click(R.id.iv_head)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.camera).performClick()
        val shot = shadowOf(info).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.action)
        val taken = byteArrayOf(-1, -40, -1, 4, 5, 6)
        // The capture intent carries its target Uri in EXTRA_OUTPUT; the test writes the photo
        // there and returns a null data intent, so the app must read the file it asked for.
        info.contentResolver.openOutputStream(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(taken) }
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, null)
        // Waiting for a URL different from the gallery one tells the second upload apart from the
        // first.
        waitFor("avatar taken") { MyApplication.mUserInfo.userinfo.avatarUrl != url }
        val shotUrl = MyApplication.mUserInfo.userinfo.avatarUrl
        assertArrayEquals(taken, OkHttpClient().newCall(Request.Builder().url(shotUrl).build()).execute().body()!!.bytes())
    }

    @Test
    fun sendsFeedback() {
        // me keeps the user id that the backend puts in front of each stored feedback line.
        val me = loggedIn(user("13900000023"))
        val main = mine()
        main.click(R.id.tv_advice)
        val advice = follow(main, AdviceActivity::class.java)
        // Confirming with empty content only shows a toast and keeps the screen open.
        advice.click(R.id.tv_confirm)
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        assertFalse(advice.isFinishing)
        advice.findViewById<EditText>(R.id.et_content).setText("希望能导出运单")
        advice.click(R.id.tv_confirm)
        waitFor("sent") { advice.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        // Backend.feedback() holds one "user id: text" entry per message, so a single entry shows
        // the empty attempt never reached the backend.
        assertEquals(listOf("${me.user_id}: 希望能导出运单"), Backend.feedback())
    }

    /** Starts the app on its 我的 tab. */
    private fun mine(): MainActivity {
        val main = start()
        main.click(R.id.mine_rb)
        // Idling the main looper runs the work the tab switch posted before callers read its
        // views.
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /** Changes the profile [field] in EditUserInfo to [value]; the profile shows it on return. */
    private fun edit(info: UserInfoActivity, field: Int, value: String) {
        info.click(field)
        val edit = follow(info, EditUserInfoActivity::class.java)
        edit.findViewById<EditText>(R.id.et_value).setText(value)
        edit.click(R.id.tv_confirm)
        waitFor("saved") { edit.isFinishing }
        // Going back to the profile before the assertion lets it show the value saved in the edit
        // screen.
        back(info)
        assertEquals(value, info.text(field))
    }
}
