/*
 * Drives the order screens end to end under Robolectric. OrderCase seeds data by posting to
 * backend endpoints as a given user, and offers view helpers that find rows, pull lists, read
 * dialogs and follow screens; OrderTest strings these into scenarios. Seeding calls chain their
 * ids: address ids feed order, the user from driver feeds car, and car and order ids feed appoint
 * and dispatch. Each scenario seeds data, clicks through the screens and checks the shown texts
 * against what was seeded, so the fixed product, price and place values posted here are the ones
 * the assertions look for. Steps that must meet a network failure run inside offline.
 */
package eltabex.tms

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.test.platform.app.InstrumentationRegistry
import backend.Backend
import com.chad.library.adapter.base.BaseQuickAdapter
import eltabex.tms.activity.SearchActivity
import eltabex.tms.activity.order.ChooseAddressActivity
import eltabex.tms.activity.order.ChoosePartnerActivity
import eltabex.tms.activity.order.ChooseProductActivity
import eltabex.tms.activity.order.EditOrderActivity
import eltabex.tms.activity.order.NewOrderActivity
import eltabex.tms.activity.order.OrderDetailActivity
import eltabex.tms.activity.ship.CarListDetailActivity
import eltabex.tms.result.LoginResult.UserInfoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The order jobs' shared steps: users, addresses, orders and dispatches made at the backend stand-in, and list gestures. */
abstract class OrderCase : AppTest() {

    /** Adds an address of [u] named [company] and returns its id. */
    fun address(u: UserInfoBean, company: String, note: String = ""): String {
        // Every address gets the same province, city, area and street, so detail screens show
        // 江苏省南京市六合区 after the company name; isprivate 0 is what lets a partner's pick offer it,
        // unlike the private one added in the third scenario.
        post("my/addAddress", "accesstoken" to u.accesstoken, "company_name" to company, "province" to "江苏省", "city" to "南京市",
                "area" to "六合区", "address" to "化工大道1号", "note" to note, "isprivate" to "0")
        // The id comes from reading the address list back and taking the last entry with this
        // company name, so among duplicates the later listed one wins, and a name not found throws
        // NoSuchElementException.
        return result(post("my/addressList", "accesstoken" to u.accesstoken, "isPrivate" to "0"))["addresslist"]
                .asJsonArray.map { it.asJsonObject }.last { it["company_name"].asString == company }["address_id"].asString
    }

    /** Posts an order of [u] from [from] to [to] and returns its id. */
    fun order(u: UserInfoBean, from: String, to: String, cars: Int = 3): String {
        // Each call adds two fresh addresses, one per end, and posts the fixed product 液碱 32% at
        // 120 with price_unit 0, which the detail shows as 运费：120 元/吨; cars defaults to 3, shown
        // as 计划车次：3.
        post("order/newOrder", "accesstoken" to u.accesstoken, "load_address_id" to address(u, from), "unload_address_id" to address(u, to),
                "product_name" to "液碱", "product_standard" to "32%", "car_count" to "$cars", "ship_price" to "120", "price_unit" to "0")
        // The id is taken from the first order listed for the keyword from, so from should not
        // also match another order of u; a search with no hit throws on the empty array.
        return result(post("order/orderList", "accesstoken" to u.accesstoken, "keyword" to from, "page" to "1"))["orderList"]
                .asJsonArray[0].asJsonObject["order_id"].asString
    }

    /** [u] takes the nickname [name]. */
    fun named(u: UserInfoBean, name: String): UserInfoBean {
        // The same bean is returned for chaining; only the backend record changes, and the bean's
        // fields are left as they were.
        post("my/updateUser", "accesstoken" to u.accesstoken, "type" to "2", "value" to name)
        return u
    }

    /** Makes the user of [phone] a driver of [u]. */
    fun driver(u: UserInfoBean, phone: String): UserInfoBean {
        // The driver is created as a user first, then a verification code is requested for the
        // driver's phone so that Backend.lastCode has a code to hand to addDriver; the order of
        // the three calls matters.
        val d = user(phone)
        post("sys/getVCode", "phone" to phone, "type" to "2")
        post("my/addDriver", "accesstoken" to u.accesstoken, "partner_id" to d.user_id, "code" to Backend.lastCode(phone))
        return d
    }

    /** Adds [u]'s car [num] driven by [driver] (none: null) and returns its id. */
    fun car(u: UserInfoBean, num: String, driver: UserInfoBean?): String {
        // A null driver is sent as an empty driver_id, leaving the car without a driver;
        // standard_load is fixed at 30.
        post("my/addCar", "accesstoken" to u.accesstoken, "car_num" to num, "driver_id" to (driver?.user_id ?: ""), "standard_load" to "30")
        // The car list is read back and the first car with this number gives the id.
        return result(post("my/carList", "accesstoken" to u.accesstoken))["carlist"]
                .asJsonArray.map { it.asJsonObject }.first { it["car_num"].asString == num }["car_id"].asString
    }

    /**
     * Appoints the single car id to order id as u and returns the raw response.
     */
    fun appoint(u: UserInfoBean, id: String, car: String) = post("order/appointCar", "accesstoken" to u.accesstoken, "order_id" to id, "car_ids" to car)

    /** Makes [a] and [b] partners. */
    fun partners(a: UserInfoBean, b: UserInfoBean) {
        // b's passAdd answers the request a has just sent, so it must come second.
        post("friend/addFriend", "accesstoken" to a.accesstoken, "friend_id" to b.user_id, "note" to "")
        post("friend/passAdd", "accesstoken" to b.accesstoken, "friend_id" to a.user_id)
    }

    /** [u] dispatches order [id] to [partner] at [price] 元/吨. */
    fun dispatch(u: UserInfoBean, id: String, partner: UserInfoBean, price: Int = 100): String =
            post("order/sendOrder", "accesstoken" to u.accesstoken, "order_id" to id,
                    "sendJson" to """[{"partner_id":"${partner.user_id}","ship_price":$price,"ship_unite":0,"price":0,"price_unite":0}]""")

    /**
     * Casting to the quick adapter lets tests read its data list of loaded items; any other
     * adapter type throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    fun adapter(list: RecyclerView) = list.adapter as BaseQuickAdapter<Any, *>

    /** The row of the innermost list on [root] that shows [text]. */
    fun row(root: View, text: String): View {
        val list = all(root).last { it is RecyclerView && texts(it).any { t -> t.contains(text) } } as RecyclerView
        // Only the list's attached children are searched, so the row must be laid out on screen;
        // the first child with a matching text wins.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).any { t -> t.contains(text) } }
    }

    /**
     * Hidden views and everything under them are left out, so text on hidden parts of the screen
     * never matches.
     */
    private fun all(view: View): List<View> = if (!view.isShown) emptyList()
    else listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    /**
     * Searches from the window's decor view, covering every list the activity shows.
     */
    fun row(activity: Activity, text: String) = row(activity.window.decorView, text)

    /** Pulls [view] down by a finger and lets go. */
    fun pull(view: View) {
        // All events share the down time t; the finger goes down at y 10 and moves through 60,
        // 200, 400 and 600 at 20 ms steps, then lifts at t+200 at 600, a 590 px drag straight down
        // at x 100.
        val t = SystemClock.uptimeMillis()
        for ((i, y) in listOf(10f, 60f, 200f, 400f, 600f).withIndex())
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, 100f, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100f, 600f, 0))
    }

    /** Runs [block] with the backend out of reach. */
    fun <T> offline(block: () -> T): T {
        val base = System.getProperty("tms.base_url")
        System.setProperty("tms.base_url", "http://127.0.0.1:1/")
        // finally puts the saved base URL back even when block throws, so later steps reach the
        // backend again.
        try { return block() } finally { System.setProperty("tms.base_url", base) }
    }

    /** The dialog shown last of those still showing. */
    fun dialog(): View = ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView

    /**
     * Unlike dialog, this yields an empty list when no dialog is showing, so it can be polled
     * before any dialog appears.
     */
    fun dialogTexts(): List<String> = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.let { texts(it.window!!.decorView) } ?: emptyList()

    /** The screen [from] opened with a pick, handed to [to] as its new intent (it is single-task). */
    fun picked(from: Activity, to: Activity) {
        // The assertion fails when the pick started anything other than to's class.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(to.javaClass.name, intent.component!!.className)
        // The intent goes to the existing to instance through onNewIntent on the main thread
        // instead of starting a new screen, matching its single-task launch.
        InstrumentationRegistry.getInstrumentation().runOnMainSync { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(to, intent) }
    }

    /** Opens the order from [from] in the list of [main] and waits for its detail (or for [shown]). */
    fun detail(main: Activity, from: String, shown: (OrderDetailActivity) -> Boolean = { it.bean != null }): OrderDetailActivity {
        // The row must be showing before row can find it, so the wait comes before the click.
        waitFor("the order in the list") { texts(main).contains(from) }
        row(main, from).findViewById<View>(R.id.rl_content).performClick()
        // shown defaults to a loaded bean; a failure case passes its own check, such as a toast.
        return follow(main, OrderDetailActivity::class.java).also { waitFor("its detail") { shown(it) } }
    }

    /** Taps the [option] of the detail's menu. */
    fun menu(detail: OrderDetailActivity, option: Int) {
        // popWindow!! throws when tapping iv_more built no popup.
        detail.findViewById<View>(R.id.iv_more).performClick()
        detail.popWindow!!.contentView.findViewById<View>(option).performClick()
    }

    /** Picks [name]'s [item] for [field] of the new order, and returns the list it was picked from. */
    fun choose(order: NewOrderActivity, field: Int, name: String, item: String, cls: Class<out Activity>): Activity {
        // The field opens the partner picker; tapping name's row there opens cls listing that
        // partner's items.
        order.findViewById<View>(field).performClick()
        val partner = follow(order, ChoosePartnerActivity::class.java)
        waitFor("partners") { texts(partner).contains(name) }
        row(partner, name).performClick()
        val list = follow(partner, cls)
        waitFor(item) { texts(list).contains(item) }
        row(list, item).performClick()
        // tv_ok confirms the pick, whose result goes back to the form through picked; the partner
        // picker must be finishing by then.
        list.findViewById<View>(R.id.tv_ok).performClick()
        picked(list, order)
        assertTrue(partner.isFinishing)
        return list
    }
}

class OrderTest : OrderCase() {

    @Test
    fun browsesPagesOfOrdersAndOpensOne() {
        val me = loggedIn(user("13900000001"))
        val main = start()
        // Before any order exists the list shows its empty text and the new-order button.
        assertTrue(texts(main).toString(), texts(main).containsAll(listOf("暂无订单", "新建订单")))

        // Twelve orders, 化工1厂 to 化工12厂, each with its own keyword so order finds each one.
        for (i in 1..12) order(me, "化工${i}厂", "仓库$i")
        pull(main.findViewById(R.id.refreshView))
        val list = main.findViewById<RecyclerView>(R.id.rv_data)
        // A pull loads only a first page of ten of the twelve orders.
        waitFor("the first page") { adapter(list).data.size == 10 }
        val detail = detail(main, "化工12厂")
        assertTrue(texts(detail).any { it.startsWith("化工12厂\n江苏省南京市六合区") })

        back(main)
        // Scrolling to the last row fetches the remaining two, giving 12.
        list.scrollToPosition(adapter(list).itemCount - 1)
        waitFor("the second page") { adapter(list).data.size == 12 }

        // a refresh that fails leaves the list as it was
        list.scrollToPosition(0)
        // The list is back at the top and settled before the pull, so the drag reaches the refresh
        // view.
        settle()
        offline {
            pull(main.findViewById(R.id.refreshView))
            waitFor("the failure") { toast() == "网络错误" }
        }
        // The failed refresh must not clear the 12 loaded items.
        assertEquals(12, adapter(list).data.size)
    }

    @Test
    fun searchesOrdersByKeyword() {
        val me = loggedIn(user("13900000002"))
        order(me, "甲化工", "乙仓库")
        order(me, "丙化工", "丁码头")
        val main = start()
        main.findViewById<View>(R.id.tv_content).performClick()
        val search = follow(main, SearchActivity::class.java)
        search.findViewById<View>(R.id.tv_add).performClick()
        // Searching with an empty keyword is refused.
        assertEquals("请输入关键字", toast())

        // 丁码 matches only the unload address 丁码头, so 丙化工's order is found and 甲化工's is not.
        search.findViewById<EditText>(R.id.et_content).setText("丁码")
        search.findViewById<View>(R.id.tv_add).performClick()
        waitFor("the match") { texts(search).contains("丙化工") }
        assertFalse(texts(search).contains("甲化工"))
        // the row's arrow lists the order's cars
        row(search, "丙化工").findViewById<View>(R.id.iv_right).performClick()
        follow(search, CarListDetailActivity::class.java)
        // Back on the search screen, the same row's content opens the detail.
        row(search, "丙化工").findViewById<View>(R.id.rl_content).performClick()
        val detail = follow(search, OrderDetailActivity::class.java)
        waitFor("its detail") { texts(detail).any { it.startsWith("丁码头\n") } }
    }

    @Test
    fun createsAnOrderFromChosenAddressesAndProduct() {
        val me = user("13900000003")
        // The partner's nickname is the name the partner picker shows.
        val partner = named(user("13900000004"), "顺达物流")
        partners(me, partner)
        address(me, "甲化工", "走东门")
        address(partner, "乙仓库")
        // A private address of the partner, which the unload pick must not offer.
        post("my/addAddress", "accesstoken" to partner.accesstoken, "company_name" to "私库", "address" to "私库路1号", "isprivate" to "1")
        post("my/addProduct", "accesstoken" to me.accesstoken, "name" to "硫酸", "standard" to "98%")
        // An older order, so the list holds two once the new one is made.
        order(me, "旧化工", "旧仓库")
        loggedIn(me)
        val main = start()
        main.findViewById<View>(R.id.tv_add_order).performClick()
        val order = follow(main, NewOrderActivity::class.java)
        // Confirming with nothing chosen is refused with the load-address message.
        order.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请选择装货地址", toast())

        // 我自己 picks from the user's own addresses.
        choose(order, R.id.tv_choose_load_address, "我自己", "甲化工", ChooseAddressActivity::class.java)
        // of a partner's addresses, only the shared ones
        assertFalse(texts(choose(order, R.id.tv_choose_unload_address, "顺达物流", "乙仓库", ChooseAddressActivity::class.java)).contains("私库"))
        choose(order, R.id.iv_right_product, "我自己", "硫酸", ChooseProductActivity::class.java)
        // A car count of 0 is refused with 请输入计划车次.
        order.findViewById<EditText>(R.id.et_car_count).setText("0")
        order.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请输入计划车次", toast())
        order.findViewById<EditText>(R.id.et_car_count).setText("2")
        order.findViewById<View>(R.id.tv_unit_price).performClick()
        // Choosing tv_unit_1 in the unit dialog makes the freight read 元/车 on the detail.
        dialog().findViewById<View>(R.id.tv_unit_1).performClick()
        order.findViewById<EditText>(R.id.et_price).setText("500")
        order.findViewById<EditText>(R.id.et_waste_rate).setText("1.5")
        order.findViewById<View>(R.id.cb_open_cycle).performClick()
        order.findViewById<View>(R.id.tv_confirm).performClick()
        // Making the order finishes the form, and the main list then reloads with the old and new
        // order.
        waitFor("the order made") { order.isFinishing }
        assertEquals("新建订单成功", toast())

        val list = main.findViewById<RecyclerView>(R.id.rv_data)
        waitFor("the list reloaded") { adapter(list).data.size == 2 }
        val detail = detail(main, "甲化工")
        assertTrue(texts(detail).toString(), texts(detail).containsAll(listOf("装货备注：走东门", "产品：硫酸  规格标准：98%",
                "计划车次：2    已派车次：0", "运费：500 元/车")))
        assertTrue(texts(detail).any { it.startsWith("甲化工\n") } && texts(detail).any { it.startsWith("乙仓库\n") })
        // The waste rate and load cycle are checked on the loaded bean rather than as shown text.
        assertEquals("1.5" to true, detail.bean!!.waste_rate to detail.bean!!.load_cycle)
    }

    @Test
    fun showsTheOrderWithItsDispatchesAndCars() {
        val me = user("13900000005")
        val partner = named(user("13900000006"), "顺达物流")
        partners(me, partner)
        // Three planned cars, one dispatch to the partner at 150 元/吨 and one own car with a driver
        // appointed, giving 已派车次：1 and the 0/1 the detail checks.
        val id = order(me, "甲化工", "乙仓库")
        dispatch(me, id, partner, 150)
        appoint(me, id, car(me, "苏A10001", driver(me, "13900000016")))
        loggedIn(me)
        val main = start()
        val detail = detail(main, "甲化工")
        assertTrue(texts(detail).toString(), texts(detail).containsAll(listOf("计划车次：3    已派车次：1", "产品：液碱  规格标准：32%",
                "运费：120 元/吨", "我自己", "0/1", "顺达物流", "150 元/吨")))
        // Cars stay hidden until the 我自己 row is tapped.
        assertFalse(texts(detail).contains("苏A10001"))
        row(detail, "我自己").performClick()
        waitFor("its cars") { texts(detail).contains("苏A10001") }

        // a detail that fails to come shows nothing to act on
        back(main)
        // Offline, the detail is awaited until the 网络错误 toast instead of a loaded bean.
        val failed = offline { detail(main, "甲化工") { toast() == "网络错误" } }
        // With no order loaded the content stays hidden and the menu button builds no popup.
        assertFalse(failed.findViewById<View>(R.id.scrollView).isShown)
        failed.findViewById<View>(R.id.iv_more).performClick()
        assertNull(failed.popWindow)
    }

    @Test
    fun editsNotesAndCarCount() {
        val me = loggedIn(user("13900000007"))
        // Two planned cars with one appointed, so the count may drop only to 1.
        val id = order(me, "甲化工", "乙仓库", cars = 2)
        appoint(me, id, car(me, "苏A10001", driver(me, "13900000017")))
        val detail = detail(start(), "甲化工")
        menu(detail, R.id.tv_edit)
        val edit = follow(detail, EditOrderActivity::class.java)
        edit.findViewById<EditText>(R.id.et_load_note).setText("走西门")
        // The first minus brings 2 to 1; the second would go below the one appointed car and is
        // refused.
        edit.findViewById<View>(R.id.iv_minus).performClick()
        edit.findViewById<View>(R.id.iv_minus).performClick()
        assertEquals("计划车次不能小于已指派车次", toast())
        // Two adds raise the count from 1 to 3, which the detail shows after the edit.
        repeat(2) { edit.findViewById<View>(R.id.iv_add).performClick() }

        // an edit that fails to go keeps the screen open
        offline {
            // Offline, the confirm ends in the 操作失败 dialog and the screen stays open.
            edit.findViewById<View>(R.id.tv_confirm).performClick()
            waitFor("the failure") { dialogTexts().contains("操作失败") }
        }
        // Dismissing the failure dialog stops it counting as showing, so dialogTexts next reads
        // the success dialog.
        ShadowDialog.getShownDialogs().last { it.isShowing }.dismiss()
        assertFalse(edit.isFinishing)
        edit.findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("the edit") { dialogTexts().contains("操作成功") }
        // The screen closes only after two more seconds of main-looper time, so the looper is
        // advanced before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(edit.isFinishing)
        back(detail)
        assertTrue(texts(detail).containsAll(listOf("装货备注：走西门", "计划车次：3    已派车次：1")))
    }
}
