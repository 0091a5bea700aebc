package eltabex.tms

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import backend.Backend
import eltabex.tms.activity.SearchActivity
import eltabex.tms.activity.mine.AddCarActivity
import eltabex.tms.activity.mine.ChooseDriverActivity
import eltabex.tms.activity.mine.MyCarActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MineTest : AppTest() {

    @Test
    fun addsEditsSearchesAndDeletesCars() {
        val owner = partnered("13800000010", "13800000011", "王师傅")
        val cars = mine(R.id.tv_cars, MyCarActivity::class.java)
        cars.findViewById<View>(R.id.tv_add).performClick()
        val add = follow(cars, AddCarActivity::class.java)
        add.findViewById<View>(R.id.et_car_num).performClick()
        keys("京", "A", "1", "2", "3", "4", "5", "确定")
        add.findViewById<View>(R.id.et_car_num_gua).performClick()
        keys("京", "B", "6", "7", "8", "9", "确定")
        add.findViewById<View>(R.id.tv_choose_tank_type).performClick()
        waitFor("tank types") { ShadowDialog.getLatestDialog()?.isShowing == true }
        keys("保温罐")
        add.findViewById<EditText>(R.id.et_standard).setText("30")
        add.findViewById<View>(R.id.cb_keep_temper).performClick()
        chooseDriver(add, R.id.tv_choose_main_driver, "王师傅", "王师傅")
        chooseDriver(add, R.id.tv_choose_assist, "我自己", "李老板")
        add.findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("the car added") { add.isFinishing }
        back(cars)
        assertTrue(texts(cars).toString(), texts(cars).containsAll(listOf("京A12345", "标载30吨/保温罐/保温", "王师傅", "李老板")))

        row(cars, "京A12345").findViewById<View>(R.id.rl_content).performClick()
        val edit = follow(cars, AddCarActivity::class.java)
        edit.findViewById<EditText>(R.id.et_standard).setText("32.5")
        edit.findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("the car edited") { edit.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        post("my/addCar", "accesstoken" to owner.accesstoken, "car_num" to "沪C00001", "standard_load" to "20")
        back(cars)
        assertTrue(texts(cars).containsAll(listOf("标载32.5吨/保温罐/保温", "沪C00001")))

        cars.findViewById<View>(R.id.rl_search).performClick()
        val search = follow(cars, SearchActivity::class.java)
        search.findViewById<EditText>(R.id.et_content).setText("沪C")
        search.findViewById<View>(R.id.tv_add).performClick()
        settle()
        assertTrue(texts(search).contains("沪C00001"))
        assertFalse(texts(search).contains("京A12345"))

        row(cars, "京A12345").findViewById<View>(R.id.tv_del).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("the car deleted") { !texts(cars).contains("京A12345") }
        back(cars)
        assertEquals(listOf("沪C00001"), texts(cars).filter { it.contains("C0000") || it.contains("A123") })
    }

    /** Logs in [phone] (real-name verified) with [driverPhone], named [driverName], as partner and driver. */
    private fun partnered(phone: String, driverPhone: String, driverName: String) = run {
        val me = user(phone)
        val d = user(driverPhone)
        post("friend/addFriend", "accesstoken" to me.accesstoken, "friend_id" to d.user_id, "note" to "")
        post("friend/passAdd", "accesstoken" to d.accesstoken, "friend_id" to me.user_id)
        post("my/userIdentify", "accesstoken" to d.accesstoken, "real_name" to driverName, "card_num" to "110101199001011234")
        post("my/userIdentify", "accesstoken" to me.accesstoken, "real_name" to "李老板", "card_num" to "110101198001011234")
        post("sys/getVCode", "phone" to driverPhone, "type" to "2")
        post("my/addDriver", "accesstoken" to me.accesstoken, "partner_id" to d.user_id, "code" to Backend.lastCode(driverPhone))
        loggedIn(user(phone))
    }

    /** Starts the app, opens its 我的 tab and there the entry [id], which opens [cls]. */
    private fun <T : Activity> mine(id: Int, cls: Class<T>): T {
        val main = start()
        main.findViewById<View>(R.id.mine_rb).performClick()
        settle()
        main.findViewById<View>(id).performClick()
        return follow(main, cls).also { settle() }
    }

    /** Picks [name] in the driver chooser that [field] of [add] opens, and hands its result back. */
    private fun chooseDriver(add: AddCarActivity, field: Int, name: String, shown: String) {
        add.findViewById<View>(field).performClick()
        val choose = follow(add, ChooseDriverActivity::class.java)
        waitFor("drivers") { texts(choose).contains(name) }
        find(row(choose, name)) { it.isClickable && texts(it).contains(name) }!!.performClick()
        val chooser = shadowOf(choose)
        shadowOf(add).receiveResult(choose.intent, chooser.resultCode, chooser.resultIntent)
        assertEquals(shown, add.findViewById<TextView>(field).text.toString())
    }

    /** Taps the keys (or options) with these texts in the dialog shown last. */
    private fun keys(vararg labels: String) {
        for (label in labels) find(ShadowDialog.getLatestDialog().window!!.decorView) { it is TextView && it.text.toString() == label }!!.performClick()
        settle()
    }

    /** The row of the screen's list that shows [text]. */
    private fun row(activity: Activity, text: String): View {
        val list = find(activity.window.decorView) { it is RecyclerView && texts(it).contains(text) } as RecyclerView
        return (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }
    }

    private fun find(view: View, test: (View) -> Boolean): View? = when {
        view.isShown && test(view) -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), test) }.firstOrNull()
        else -> null
    }

    /** The user comes back to [activity] from the screen on top of it. */
    private fun back(activity: Activity) {
        InstrumentationRegistry.getInstrumentation().run {
            runOnMainSync { callActivityOnPause(activity); callActivityOnResume(activity) }
        }
        settle()
    }
}
