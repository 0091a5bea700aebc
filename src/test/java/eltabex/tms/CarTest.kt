/*
 * Walks the 我的 tab's car and driver screens against the test backend: adding, editing, searching
 * and deleting cars, the rules on plates and on which driver may be chosen, and adding and
 * removing a partner as driver. Setup goes straight to the backend through post and the helpers at
 * the end, which register users, make them partners, verify real names and bind drivers with SMS
 * codes. The screens are then driven by clicks, typed text and returned results, and checked
 * through the texts they show and the toasts they raise.
 */
package eltabex.tms

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import backend.Backend
import com.daimajia.swipe.SwipeLayout
import eltabex.tms.activity.SearchActivity
import eltabex.tms.activity.mine.AddCarActivity
import eltabex.tms.activity.mine.AddDriverActivity
import eltabex.tms.activity.mine.ChooseDriverActivity
import eltabex.tms.activity.mine.MyCarActivity
import eltabex.tms.activity.mine.MyDriverActivity
import eltabex.tms.activity.order.ChoosePartnerActivity
import eltabex.tms.result.LoginResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Cars and drivers, from the 我的 tab. */
class CarTest : MineScreens() {

    @Test
    fun addsEditsSearchesAndDeletesCars() {
        val owner = user("13800000010")
        driver(owner, "13800000011", "王师傅")
        // The owner's real name, 李老板, is what the app shows when the owner picks himself as
        // driver.
        identify(owner, "李老板")
        // Logging in again after identify saves the user as the backend now has it, verified,
        // rather than the earlier copy held in owner.
        loggedIn(user(owner.phone))
        val cars = mine(R.id.tv_cars, MyCarActivity::class.java)
        cars.click(R.id.tv_add)
        val add = follow(cars, AddCarActivity::class.java)
        add.click(R.id.et_car_num)
        // The plate goes in key by key and is closed with 确定; the trailer plate below is read back
        // later as 京B6789挂.
        keys("京", "A", "1", "2", "3", "4", "5", "确定")
        add.click(R.id.et_car_num_gua)
        keys("京", "B", "6", "7", "8", "9", "确定")
        add.click(R.id.tv_choose_tank_type)
        // The dialog is waited for before a tank type is picked from it.
        waitFor("tank types") { dialog()?.isShowing == true }
        keys("保温罐")
        add.type(R.id.et_standard, "30")
        add.click(R.id.cb_keep_temper)
        chooseDriver(add, R.id.tv_choose_main_driver, "王师傅", "王师傅")
        // Picking 我自己 fills the field with the owner's real name, not with the label.
        chooseDriver(add, R.id.tv_choose_assist, "我自己", "李老板")
        add.click(R.id.tv_confirm)
        waitFor("the car added") { add.isFinishing }
        // back pauses and resumes the list screen, which then shows the new car.
        back(cars)
        // The summary line joins the load, the tank type and the checked keep-temper box: 30, 保温罐
        // and the box give 标载30吨/保温罐/保温.
        assertTrue(texts(cars).containsAll(listOf("京A12345", "标载30吨/保温罐/保温", "王师傅", "李老板")))

        // Tapping a row's content opens the same AddCarActivity, filled in from that car.
        row(cars, "京A12345").click(R.id.rl_content)
        val edit = follow(cars, AddCarActivity::class.java)
        assertEquals("京B6789挂", edit.text(R.id.et_car_num_gua))
        edit.type(R.id.et_standard, "32.5")
        edit.click(R.id.tv_confirm)
        waitFor("the car edited") { edit.isFinishing }
        // A car posted straight to the backend, with no driver, also shows up once the list
        // resumes.
        post("my/addCar", "accesstoken" to owner.accesstoken, "car_num" to "沪C00001", "standard_load" to "20")
        back(cars)
        assertTrue(texts(cars).containsAll(listOf("标载32.5吨/保温罐/保温", "沪C00001")))

        cars.click(R.id.rl_search)
        val search = follow(cars, SearchActivity::class.java)
        search.type(R.id.et_content, "沪C")
        search.click(R.id.tv_add)
        // The search answer has no sign to wait for, so the main looper is just given time.
        settle()
        assertTrue(texts(search).contains("沪C00001"))
        assertFalse(texts(search).contains("京A12345"))

        // a row swiped open refreshes the list once, however often its rows were bound before
        var refreshes = 0
        // The observer is registered after the rows were bound, so it counts only the changes that
        // follow.
        cars.findViewById<RecyclerView>(R.id.rv_data).adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { refreshes++ }
        })
        // Opening without animation makes the swipe, and the refresh it causes, happen at once.
        row(cars, "京A12345").findViewById<SwipeLayout>(R.id.swipe_layout).open(false)
        assertEquals(1, refreshes)
        row(cars, "京A12345").click(R.id.tv_del)
        confirm()
        waitFor("the car deleted") { !texts(cars).contains("京A12345") }
        back(cars)
        // Keeping only plate-like texts leaves a single entry, so the deleted car is gone and the
        // other car is listed once.
        assertEquals(listOf("沪C00001"), texts(cars).filter { it.contains("C0000") || it.contains("A123") })
    }

    @Test
    fun aCarNeedsAPlateOfItsOwn() {
        val owner = loggedIn(user("13800000012"))
        // The plate is taken before the screen opens, so the refusal has to come from the backend.
        post("my/addCar", "accesstoken" to owner.accesstoken, "car_num" to "京A12345")
        val cars = mine(R.id.tv_cars, MyCarActivity::class.java)
        cars.click(R.id.tv_add)
        val add = follow(cars, AddCarActivity::class.java)
        add.click(R.id.tv_confirm)
        // An empty plate is refused on the screen itself, so the toast is there at once.
        assertEquals("车牌号不能为空", ShadowToast.getTextOfLatestToast())
        add.click(R.id.et_car_num)
        keys("京", "A", "1", "2", "3", "4", "5", "确定")
        add.click(R.id.tv_confirm)
        waitFor("the plate refused") { ShadowToast.getTextOfLatestToast() == "该车牌号已存在" }
        // A refused plate leaves the form open for another try.
        assertFalse(add.isFinishing)
    }

    @Test
    fun onlyAFreeVerifiedDriverCanBeChosenAndOnlyOnce() {
        val owner = user("13800000013")
        // Three candidates: one already bound to 京A00001, one never verified and listed by phone
        // number, and one free and verified.
        val bound = driver(owner, "13800000014", "王师傅")
        driver(owner, "13800000015", null)
        driver(owner, "13800000016", "钱师傅")
        post("my/addCar", "accesstoken" to owner.accesstoken, "car_num" to "京A00001", "driver_id" to bound.user_id)
        loggedIn(owner)
        val cars = mine(R.id.tv_cars, MyCarActivity::class.java)
        cars.click(R.id.tv_add)
        val add = follow(cars, AddCarActivity::class.java)
        // choosing the main driver of a car whose assistant is 钱师傅
        chooseDriver(add, R.id.tv_choose_assist, "钱师傅", "钱师傅")
        add.click(R.id.tv_choose_main_driver)
        val choose = follow(add, ChooseDriverActivity::class.java)
        waitFor("drivers") { texts(choose).contains("钱师傅") }
        // Each refused tap raises a dialog whose message is compared here; the three cases are
        // picking the assistant again, an unverified driver and a driver bound to another car.
        for ((name, notice) in listOf("钱师傅" to "主副司机不能重复选择", "13800000015" to "只能选择已实名认证的司机\n作为您的司机",
                "王师傅" to "该司机已经安排了其他车辆，\n一个司机只能绑定一辆车")) {
            // Taps the first clickable view in that driver's row.
            find(row(choose, name)) { it.isClickable }!!.performClick()
            assertEquals(notice, dialog().findViewById<TextView>(R.id.tv_message).text.toString())
        }
        // None of the refused picks closes the chooser.
        assertFalse(choose.isFinishing)
    }

    @Test
    fun addsAPartnerAsDriverWithTheCodeAndDeletesHim() {
        val me = user("13800000020")
        val partner = user("13800000021")
        // The partner's name is set through updateUser with type 2, so the chooser lists him as
        // 赵司机.
        post("my/updateUser", "accesstoken" to partner.accesstoken, "type" to "2", "value" to "赵司机")
        befriend(me, partner)
        loggedIn(me)
        val drivers = mine(R.id.tv_driver, MyDriverActivity::class.java)
        assertTrue(texts(drivers).contains("暂无司机，点击右上角添加"))
        drivers.click(R.id.tv_add)
        val add = follow(drivers, AddDriverActivity::class.java)
        add.click(R.id.tv_choose_partner)
        val choose = follow(add, ChoosePartnerActivity::class.java)
        waitFor("partners") { texts(choose).contains("赵司机") }
        row(choose, "赵司机").performClick()
        choose.click(R.id.tv_ok)
        // The chooser answers by starting the add screen, and the test hands that intent to the
        // open add screen as a new intent.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(add, shadowOf(choose).nextStartedActivity)
        assertEquals("赵司机", add.text(R.id.tv_choose_partner))

        add.click(R.id.tv_get_code)
        // the loading dialog shows first, then the one that tells where the code went
        waitFor("the code sent") { dialog()?.isShowing == true && texts(dialog().window!!.decorView).contains("请向该伙伴索要他收到的短信邀请码") }
        // A code of 0 is refused by the backend and the form stays open.
        add.type(R.id.et_code, "0")
        add.click(R.id.tv_confirm)
        waitFor("the wrong code refused") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // The right code is the last one the backend sent to the partner's phone.
        add.type(R.id.et_code, Backend.lastCode(partner.phone))
        add.click(R.id.tv_confirm)
        waitFor("the driver added") { add.isFinishing }
        back(drivers)
        assertTrue(texts(drivers).contains("赵司机"))

        row(drivers, "赵司机").click(R.id.tv_del)
        confirm()
        waitFor("the driver deleted") { !texts(drivers).contains("赵司机") }
        back(drivers)
        assertTrue(texts(drivers).contains("暂无司机，点击右上角添加"))
    }

    /** Makes [phone] a partner and driver of [owner], real-name verified as [realName] unless it is null. */
    private fun driver(owner: LoginResult.UserInfoBean, phone: String, realName: String?): LoginResult.UserInfoBean {
        // Returned as it was when it logged in, before any verification, which is enough for its
        // id and token.
        val d = user(phone)
        befriend(owner, d)
        if (realName != null) identify(d, realName)
        // The code for becoming a driver is sent to the driver's phone, and the owner passes it on
        // with addDriver.
        post("sys/getVCode", "phone" to phone, "type" to "2")
        post("my/addDriver", "accesstoken" to owner.accesstoken, "partner_id" to d.user_id, "code" to Backend.lastCode(phone))
        return d
    }

    private fun identify(u: LoginResult.UserInfoBean, realName: String) =
            post("my/userIdentify", "accesstoken" to u.accesstoken, "real_name" to realName, "card_num" to "11010119900101123X")

    /** Picks [name] in the driver chooser that [field] of [add] opens, and hands its result back. */
    private fun chooseDriver(add: AddCarActivity, field: Int, name: String, shown: String) {
        add.click(field)
        val choose = follow(add, ChooseDriverActivity::class.java)
        waitFor("drivers") { texts(choose).contains(name) }
        // The view tapped must be clickable and must show the name itself, so the row of that
        // driver is the one picked.
        find(row(choose, name)) { it.isClickable && texts(it).contains(name) }!!.performClick()
        returnResult(add, choose)
        // shown can differ from name: choosing 我自己 shows the owner's real name.
        assertEquals(shown, add.text(field))
    }
}
