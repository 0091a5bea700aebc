/*
 * Drives the screens under the 我的 tab from end to end: each test sets up a user, sometimes posts
 * data straight to the backend, logs in, opens a screen through mine, then clicks and types its
 * way through the activities that start. It follows each new activity and checks the list it
 * returns to. MineScreens holds the shared view helpers, and row among them narrows a search to
 * the innermost list row that shows a given text. pickPlace and setTime wrap the map chooser and
 * the time picker dialogs. Saves and list loads are asynchronous, so checks wait on waitFor or
 * come after settle, and each follow must come after the click that starts its activity.
 */
package eltabex.tms

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import eltabex.tms.activity.mine.ApplyCarServiceActivity
import eltabex.tms.activity.mine.CarServiceActivity
import eltabex.tms.activity.mine.EditAddressActivity
import eltabex.tms.activity.mine.EditProductActivity
import eltabex.tms.activity.mine.MapChooseActivity
import eltabex.tms.activity.mine.MyAddressActivity
import eltabex.tms.activity.mine.MyProductActivity
import eltabex.tms.activity.mine.ServiceListActivity
import eltabex.tms.result.LoginResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Addresses, products and car services, from the 我的 tab. */
class MineTest : MineScreens() {

    @Test
    fun addsAnAddressPlacedOnTheMapEditsAndDeletesIt() {
        // Each test uses its own phone number, so the lists it checks hold only what that test
        // created.
        loggedIn(user("13800000030"))
        val list = mine(R.id.tv_address, MyAddressActivity::class.java)
        list.click(R.id.tv_add)
        val add = follow(list, EditAddressActivity::class.java)
        add.type(R.id.et_company_name, "华东化工")
        add.click(R.id.tv_address)
        // Panning to (30.25, 120.17) is what brings 浙江省杭州市上城区 into the chooser's list; without a
        // pan only the places around the starting view are listed.
        pickPlace(add, "浙江省杭州市上城区", LatLng(30.25, 120.17))
        add.click(R.id.tv_confirm)
        // Saving goes to the server, and the editor finishes only once the answer arrives, so the
        // list is read after that.
        waitFor("the address added") { add.isFinishing }
        back(list)
        assertTrue(texts(list).containsAll(listOf("华东化工", "浙江省杭州市上城区")))

        row(list, "华东化工").performClick()
        val edit = follow(list, EditAddressActivity::class.java)
        edit.type(R.id.et_company_name, "华东化工二厂")
        edit.click(R.id.tv_address)
        // With no pan the place comes from the starting view, and the list later shows its full
        // address rather than the name picked (asserted below).
        pickPlace(edit, "人民广场")
        edit.click(R.id.tv_confirm)
        waitFor("the address edited") { edit.isFinishing }
        back(list)
        // Picking 人民广场 stores the address 上海市上海市黄浦区人民大道人民广场, which is the text the row shows.
        assertTrue(texts(list).containsAll(listOf("华东化工二厂", "上海市上海市黄浦区人民大道人民广场")))

        row(list, "华东化工二厂").performClick()
        val del = follow(list, EditAddressActivity::class.java)
        del.click(R.id.iv_del)
        // The delete asks for confirmation first; without confirm() the screen never finishes and
        // the wait fails.
        confirm()
        waitFor("the address deleted") { del.isFinishing }
        back(list)
        // Once the only address is gone, the list shows its empty-state hint instead of rows.
        assertTrue(texts(list).contains("暂无地址，点击右上角添加"))
    }

    @Test
    fun marksThePrivateAddresses() {
        val me = user("13800000031")
        // Both addresses are posted directly with isprivate "0" and "1", so the list opens already
        // holding one of each kind.
        for ((name, private) in listOf("总厂" to "0", "私库" to "1"))
            post("my/addAddress", "accesstoken" to me.accesstoken, "company_name" to name, "address" to "$name 路1号", "isprivate" to private)
        loggedIn(me)
        val own = mine(R.id.tv_address, MyAddressActivity::class.java)
        // iv_eye is shown only on the private row, and the two asserts check both sides of that.
        assertTrue(row(own, "私库").findViewById<View>(R.id.iv_eye).isShown)
        assertFalse(row(own, "总厂").findViewById<View>(R.id.iv_eye).isShown)
    }

    @Test
    fun anAddressNeedsACompanyAndAPlace() {
        loggedIn(user("13800000033"))
        val list = mine(R.id.tv_address, MyAddressActivity::class.java)
        list.click(R.id.tv_add)
        val add = follow(list, EditAddressActivity::class.java)
        // Both fields are empty, and the company is checked first, so its toast must come before
        // the place toast.
        add.click(R.id.tv_confirm)
        waitFor("no company refused") { ShadowToast.getTextOfLatestToast() == "请输入公司名称" }
        add.type(R.id.et_company_name, "华东化工")
        add.click(R.id.tv_confirm)
        waitFor("no place refused") { ShadowToast.getTextOfLatestToast() == "请选择地址" }
        // Neither refusal closes the editor.
        assertFalse(add.isFinishing)
    }

    @Test
    fun addsEditsAndDeletesProducts() {
        loggedIn(user("13800000040"))
        val list = mine(R.id.tv_product, MyProductActivity::class.java)
        list.click(R.id.tv_add)
        val add = follow(list, EditProductActivity::class.java)
        add.type(R.id.et_product_name, "液氮")
        add.type(R.id.et_standard, "99.9%")
        add.click(R.id.tv_confirm)
        waitFor("the product added") { add.isFinishing }
        back(list)
        assertTrue(texts(list).containsAll(listOf("液氮", "99.9%")))

        row(list, "液氮").performClick()
        val edit = follow(list, EditProductActivity::class.java)
        edit.type(R.id.et_product_name, "液氧")
        // An empty standard is accepted, and the list shows it as 无 (asserted below).
        edit.type(R.id.et_standard, "")
        edit.click(R.id.tv_confirm)
        waitFor("the product edited") { edit.isFinishing }
        back(list)
        assertTrue(texts(list).containsAll(listOf("液氧", "无")))

        row(list, "液氧").performClick()
        val del = follow(list, EditProductActivity::class.java)
        del.click(R.id.iv_del)
        confirm()
        waitFor("the product deleted") { del.isFinishing }
        back(list)
        assertTrue(texts(list).contains("暂无产品，点击右上角添加"))
    }

    @Test
    fun aProductNeedsAName() {
        loggedIn(user("13800000041"))
        val list = mine(R.id.tv_product, MyProductActivity::class.java)
        list.click(R.id.tv_add)
        val add = follow(list, EditProductActivity::class.java)
        add.click(R.id.tv_confirm)
        // The toast is read straight after the click, so the name is checked before any request is
        // sent; settle then runs pending work before checking that the screen stayed open.
        assertEquals("产品名称不能为空", ShadowToast.getTextOfLatestToast())
        settle()
        assertFalse(add.isFinishing)
    }

    @Test
    fun anAppliedServicePointIsListedNearbyOnTheMapAndCalled() {
        val me = loggedIn(user("13800000050"))
        // A second point, in Beijing and of service type 2, is posted directly, so the nearby list
        // later holds two entries.
        post("my/applyCarService", "accesstoken" to me.accesstoken, "service_type_id" to "2", "name" to "京城修理厂",
                "contact_phone" to "01012345678", "address" to "北京市东城区", "longtitude" to "116.4074", "latitude" to "39.9042")
        val services = mine(R.id.tv_car_service, CarServiceActivity::class.java)
        services.click(R.id.tv_add)
        val apply = follow(services, ApplyCarServiceActivity::class.java)
        apply.click(R.id.tv_choose_tank)
        // ll_type2 picks 车辆维修 in the type dialog, and confirm closes it; the label is checked on
        // tv_choose_tank below.
        dialog().click(R.id.ll_type2)
        confirm()
        apply.type(R.id.et_company_name, "沪上修理厂")
        apply.click(R.id.tv_choose_time)
        // The first setTime sets the opening time and a second picker follows for the closing
        // time, which together give 08:30-18:00.
        setTime(8, 30)
        setTime(18, 0)
        apply.click(R.id.tv_choose_address)
        pickPlace(apply, "人民广场")
        apply.type(R.id.et_phone, "02112345678")
        assertEquals(listOf("车辆维修", "08:30-18:00"), listOf(apply.text(R.id.tv_choose_tank), apply.text(R.id.tv_choose_time)))
        apply.click(R.id.tv_confirm)
        waitFor("the service applied") { apply.isFinishing }

        services.click(R.id.tv_fix)
        val nearby = follow(services, ServiceListActivity::class.java)
        // the nearest first: the one applied here, then the one in Beijing
        waitFor("services nearby") { nearby.findViewById<RecyclerView>(R.id.rv_data).adapter?.itemCount == 2 }
        assertTrue(texts(row(nearby, "沪上修理厂")).containsAll(listOf("1", "工作时间 08:30-18:00", "上海市上海市黄浦区人民大道人民广场")))
        val map = nearby.findViewById<MapView>(R.id.mapView).map
        // One marker per listed point.
        assertEquals(2, map.mapScreenMarkers.size)
        row(nearby, "沪上修理厂").click(R.id.iv_phone)
        // The phone icon starts an intent whose data is a tel: URI of the point's contact number;
        // Robolectric records that intent and the test reads it back.
        assertEquals("tel:02112345678", shadowOf(nearby).nextStartedActivity.dataString)

        services.click(R.id.tv_tank)
        val tanks = follow(services, ServiceListActivity::class.java)
        // tv_tank opens the same list activity for another kind of service, and none of that kind
        // was posted, so only the empty hint appears.
        waitFor("no steaming nearby") { texts(tanks).contains("附近暂无服务") }
    }

    @Test
    fun anApplicationNeedsNamePlacePhoneAndHours() {
        loggedIn(user("13800000051"))
        val services = mine(R.id.tv_car_service, CarServiceActivity::class.java)
        services.click(R.id.tv_add)
        val apply = follow(services, ApplyCarServiceActivity::class.java)
        // a number starts with 0 or 1
        apply.type(R.id.et_phone, "8")
        // A leading 8 is rejected as it is typed, which leaves the field empty.
        assertEquals("", apply.text(R.id.et_phone))
        // The toast is read synchronously, so each check must refuse before any request is sent.
        fun refused(message: String) {
            apply.click(R.id.tv_confirm)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
        }
        // Each step fills exactly one more field, so the refusals come in the screen's order of
        // checks: company, place, phone, opening time, closing time.
        refused("请输入公司名称")
        apply.type(R.id.et_company_name, "沪上修理厂")
        refused("请选择地址")
        apply.click(R.id.tv_choose_address)
        pickPlace(apply, "人民广场")
        apply.type(R.id.et_phone, "0211234")
        // 0211234 has seven digits and is refused, while the eleven-digit 02112345678 below
        // passes.
        refused("请输入正确的联系电话")
        apply.type(R.id.et_phone, "02112345678")
        refused("请选择营业时间")
        apply.click(R.id.tv_choose_time)
        setTime(8, 30)
        // Dismissing the closing-time picker leaves only the opening time set.
        dialog().dismiss()
        refused("请选择结束时间")
        settle()
        assertFalse(apply.isFinishing)
    }

    /** Picks [place] on the map screen [from] opened, after moving the map to [pan] if given, and hands it back. */
    private fun pickPlace(from: Activity, place: String, pan: LatLng? = null) {
        // Precondition: [from] has just started the map chooser, and follow picks up that
        // activity.
        val map = follow(from, MapChooseActivity::class.java)
        // 人民广场 is listed around the starting view, so this waits for the first search to load
        // before any pan.
        waitFor("the places here") { texts(map).contains("人民广场") }
        // Moving the camera at zoom 15 brings in a new set of places around [pan], and the next
        // wait looks for [place] among them.
        if (pan != null) map.findViewById<MapView>(R.id.mapView).map.moveCamera(CameraUpdateFactory.newLatLngZoom(pan, 15f))
        waitFor("the place") { texts(map).contains(place) }
        row(map, place).performClick()
        // The chosen place is passed back to [from] as an activity result.
        returnResult(from, map)
        // The address editor shows the place in tv_address and the service application shows it in
        // tv_choose_address.
        assertEquals(place, from.text(if (from is EditAddressActivity) R.id.tv_address else R.id.tv_choose_address))
    }

    /** Sets the time picker shown last to [hour]:[minute] and confirms it. */
    private fun setTime(hour: Int, minute: Int) {
        (find(dialog().window!!.decorView) { it is TimePicker } as TimePicker).apply { this.hour = hour; this.minute = minute }
        // Taps the picker dialog's 确定 button, which accepts the time.
        keys("确定")
    }
}

/** What the tests of the screens under the 我的 tab share. */
abstract class MineScreens : AppTest() {

    /**
     * A missing id makes findViewById return null, and the call on it then throws.
     */
    fun View.click(id: Int) = findViewById<View>(id).performClick()
    fun Dialog.click(id: Int) = findViewById<View>(id).performClick()
    fun Activity.type(id: Int, text: String?) = findViewById<EditText>(id).setText(text)

    /** The dialog shown last. */
    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Starts the app, opens its 我的 tab and there the entry [id], which opens [cls]. */
    fun <T : Activity> mine(id: Int, cls: Class<T>): T {
        val main = start()
        main.click(R.id.mine_rb)
        // Lets the tab switch finish before the entry inside the tab is clicked.
        settle()
        main.click(id)
        // The second settle lets the opened screen load its first data before the caller asserts.
        return follow(main, cls).also { settle() }
    }

    /**
     * a posts the friend request with an empty note, and then b accepts it, so the two calls run
     * in that order.
     */
    fun befriend(a: LoginResult.UserInfoBean, b: LoginResult.UserInfoBean) {
        post("friend/addFriend", "accesstoken" to a.accesstoken, "friend_id" to b.user_id, "note" to "")
        post("friend/passAdd", "accesstoken" to b.accesstoken, "friend_id" to a.user_id)
    }

    /** Hands the result [from] set back to [to], which started it for a result. */
    fun returnResult(to: Activity, from: Activity) =
            shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)

    /** Taps the keys (or list options) with these texts in the dialog shown last. */
    fun keys(vararg labels: String) {
        for (label in labels) {
            // Throws if no TextView with exactly that text is in the dialog.
            val key = find(dialog().window!!.decorView) { it is TextView && it.text.toString() == label }!!
            // An option inside an AdapterView responds to the list's item listener rather than to
            // a click on its own view, so it is tapped through performItemClick at its index among
            // the list's shown children.
            val list = key.parent as? AdapterView<*>
            if (list == null) key.performClick() else list.performItemClick(key, list.indexOfChild(key), 0)
        }
        // A single settle runs after all the taps.
        settle()
    }

    /** The row of the screen's (innermost) list that shows [text]. */
    fun row(activity: Activity, text: String) = row(activity.window.decorView, text)

    /**
     * Finds the first RecyclerView under [root] that shows [text], takes its first laid-out child
     * showing [text], and recurses into that child while it still holds a nested RecyclerView.
     */
    fun row(root: View, text: String): View {
        // The cast throws if no list under [root] shows [text].
        val list = find(root) { it is RecyclerView && texts(it).contains(text) } as RecyclerView
        // Only children that are currently laid out are searched, so rows off screen must be
        // scrolled in first, as the car list is in OrderDispatchTest.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }
        // The recursion stops at a row that holds no RecyclerView.
        return if (find(row) { it is RecyclerView } == null) row else row(row, text)
    }
}
