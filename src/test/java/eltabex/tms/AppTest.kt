package eltabex.tms

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.MediaStore
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import backend.Backend
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import eltabex.tms.activity.MainActivity
import eltabex.tms.result.LoginResult
import eltabex.tms.application.MyApplication
import eltabex.tms.common.CommonUtils
import io.rong.imlib.RongIMClient
import com.igexin.sdk.PushManager
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Runs the app under Robolectric against the backend stand-in on loopback, as a fresh process each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /**
     * All singletons are reset before any screen starts, so no test sees another's users, codes or
     * pushes.
     */
    @Before
    fun startBackend() {
        Backend.reset()
        RongIMClient.reset()
        PushManager.reset()
        // a screen that the manifest doesn't declare can't be started, as on a device
        shadowOf(MyApplication.mApplication).checkActivities(true)
        // the phone's user has let the app use its location
        shadowOf(MyApplication.mApplication).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // With checkActivities(true), a permission request needs a screen that resolves it, or
        // starting it fails.
        systemScreen(MyApplication.mApplication.packageManager.permissionControllerPackageName, PackageManager.ACTION_REQUEST_PERMISSIONS)
        // Each outside intent the app fires needs a resolving screen, for the same reason.
        systemScreen("gallery", Intent.ACTION_PICK) { addDataType("image/*") }
        systemScreen("camera", MediaStore.ACTION_IMAGE_CAPTURE)
        systemScreen("browser", Intent.ACTION_VIEW) { addDataScheme("http") }
        systemScreen("dialer", Intent.ACTION_DIAL) { addDataScheme("tel") }
        // Retrofit answers on the main thread only on Android's VM, which this host stands in for
        System.setProperty("java.vm.name", "Dalvik")
        // Port 0 lets the system pick a free port, and start returns it. Retrofit needs the base
        // URL to end in "/".
        System.setProperty("tms.base_url", "http://127.0.0.1:${Backend.start(0)}/")
    }

    /** A screen of the device's own, in [pkg], that answers [action] (and the data that [data] lets in). */
    private fun systemScreen(pkg: String, action: String, data: IntentFilter.() -> Unit = {}) {
        // The class name only has to be unique per package and action.
        val component = ComponentName(pkg, "$pkg.$action")
        shadowOf(MyApplication.mApplication.packageManager).apply {
            addActivityIfNotPresent(component)
            addIntentFilterForActivity(component, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT); data() })
        }
    }

    /**
     * Kept so endProcess can tear down every screen a test started.
     */
    private val launched = mutableListOf<ActivityController<*>>()

    @After
    fun endProcess() {
        // the process ends: its screens go, and with them their window listeners
        launched.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // a new process starts with no user in memory; the saved one is in the (reset) preferences
        MyApplication.mUserInfo = null
    }

    /** Runs the main looper, where network answers arrive, until [done] holds. */
    fun waitFor(what: String = "the app", done: () -> Boolean) {
        // Ten-second deadline. The failure message carries the last toast, which usually tells
        // why.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; last toast: ${ShadowToast.getTextOfLatestToast()}" }
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep gives network threads time to post their answers to the main looper.
            Thread.sleep(10)
        }
        // Runs whatever the last check's answer queued.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets requests in flight come back to the main looper, for screens with no sign to wait for. */
    fun settle() {
        // About 0.6 s of idling, in 30 rounds of 20 ms.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts [cls] with [intent] through its whole creation, restored from [state] when given. */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(), state: Bundle? = null): T =
            Robolectric.buildActivity(cls, intent.setClass(MyApplication.mApplication, cls)).also { launched += it }
                    .let { if (state == null) it.setup() else it.setup(state) }.get()

    /** Follows the next activity [from] started (by its class or by the action it resolves to), which must be [cls]. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        // Falls back to the application, for screens started from the application context.
        val next = shadowOf(from).nextStartedActivity ?: shadowOf(MyApplication.mApplication).nextStartedActivity
        // An implicit intent is resolved by the package manager to the class it would start.
        assertEquals(cls.name, next?.let { it.component?.className ?: from.packageManager.resolveActivity(it, 0)?.activityInfo?.name })
        return launch(cls, next)
    }

    /** The user comes back to [activity] from the screen on top of it. */
    fun back(activity: Activity) {
        InstrumentationRegistry.getInstrumentation().run {
            runOnMainSync { callActivityOnPause(activity); callActivityOnResume(activity) }
        }
        settle()
    }

    /** Taps the shown view [id] of the screen. */
    fun Activity.click(id: Int) = find(window.decorView) { it.id == id }!!.performClick()

    /** The text of the shown view [id] of the screen. */
    fun Activity.text(id: Int) = (find(window.decorView) { it.id == id } as TextView).text.toString()

    /** The first shown view under [view] that passes [test]. */
    fun find(view: View, test: (View) -> Boolean): View? = when {
        // A hidden view hides its whole subtree.
        !view.isShown -> null
        test(view) -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), test) }.firstOrNull()
        else -> null
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Confirms the dialog the last click opened. */
    fun confirm() {
        // Fails unless the latest dialog is still showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
    }

    /** The texts the screen shows. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The result object of the backend's answer [json]. */
    fun result(json: String): JsonObject = JsonParser().parse(json).asJsonObject["result"].asJsonObject

    /** Posts a form to the backend stand-in as the app would, and returns the answer's JSON. */
    fun post(path: String, vararg fields: Pair<String, String>): String {
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(System.getProperty("tms.base_url") + path).post(form).build()
        // A blocking call on the test thread, outside the main looper.
        return OkHttpClient().newCall(request).execute().body()!!.string()
    }

    /** Registers a user with the code the backend stand-in "sent by SMS". */
    fun register(phone: String, password: String) {
        post("sys/getVCode", "phone" to phone, "type" to "0")
        post("user/userRegister", "phone" to phone, "password" to hash(password), "vcode" to Backend.lastCode(phone))
    }

    /**
     * Same hash the app sends: MD5 of (MD5(password) + password).
     */
    fun hash(password: String): String = CommonUtils.MD5(CommonUtils.MD5(password) + password)

    /** Registers [phone] (once) and logs it in at the backend, returning the user the app would save. */
    fun user(phone: String, password: String = "secret1"): LoginResult.UserInfoBean {
        // No code ever sent to this phone is taken to mean it is not registered yet. register
        // sends the type "0" code.
        if (Backend.lastCode(phone) == null) register(phone, password)
        val json = post("user/login", "phone" to phone, "password" to hash(password))
        // The saved user is the userinfo object inside result.
        return Gson().fromJson(result(json)["userinfo"], LoginResult.UserInfoBean::class.java)
    }

    /** Saves [user] as the logged-in one, as a login or an earlier run of the app left it. */
    fun loggedIn(user: LoginResult.UserInfoBean): LoginResult.UserInfoBean {
        // Goes through mUserInfo, so the user is both in memory and committed to disk.
        MyApplication.mUserInfo.saveUserinfo(user)
        return user
    }

    /** Starts the app from its launcher (restored from [state] when given) and returns the main screen, its first requests answered. */
    fun start(state: Bundle? = null): MainActivity {
        val main = launch(MainActivity::class.java, state = state)
        // Lets the main screen's first requests answer before the test looks at it.
        settle()
        return main
    }
}
