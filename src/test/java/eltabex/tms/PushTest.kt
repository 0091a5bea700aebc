/*
 * Covers the main screen's push handling and its periodic car-location upload against the test
 * backend. The push tests read the client id the app stored under push_id, have an owner account
 * make backend calls that address the logged-in user, then hand a queued message from
 * Backend.outbox for that id to the push manager's deliver, as the push service would. The
 * resulting notification's content intent is sent to open the matching screen. The location test
 * seeds a latitude in the backend and advances the main looper clock to see when the app
 * overwrites it.
 */
package eltabex.tms

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.Looper
import android.support.v7.widget.RecyclerView
import backend.Backend
import com.igexin.sdk.PushManager
import eltabex.tms.activity.MainActivity
import eltabex.tms.activity.order.OrderDetailActivity
import eltabex.tms.activity.ship.ShipOrderDetailActivity
import eltabex.tms.adapter.OrderListAdapter
import eltabex.tms.application.MyApplication
import eltabex.tms.result.LoginResult
import eltabex.tms.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class PushTest : AppTest() {

    @Test
    fun aDispatchPushedByTheBackendIsNotifiedAndRefreshesTheOrders() {
        // With storage and phone state granted, the start does not have to ask for them before
        // push starts.
        shadowOf(MyApplication.mApplication).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        val me = loggedIn(user("13900000031"))
        val main = start()
        // the push client id went to the backend, which pushes the user's messages to it
        val cid = SPUtils.getParam(main, "push_id", "") as String
        val boss = user("13900000032")
        val token = "accesstoken" to boss.accesstoken
        post("my/addAddress", token, "company_name" to "甲化工厂", "address" to "装货路1号")
        post("my/addAddress", token, "company_name" to "乙储运站", "address" to "卸货路2号")
        // The test takes the first address as the load point and the second as the unload point;
        // the load-company check below relies on that order.
        val addresses = result(post("my/addressList", token))["addresslist"].asJsonArray.map { it.asJsonObject["address_id"].asString }
        post("order/newOrder", token, "load_address_id" to addresses[0], "unload_address_id" to addresses[1], "product_name" to "液碱", "car_count" to "2")
        val order = result(post("order/orderList", token, "page" to "1"))["orderList"].asJsonArray[0].asJsonObject["order_id"].asString
        // sendJson dispatches the order to the logged-in user at ship_price 120; the message this
        // queues is the one delivered below.
        post("order/sendOrder", token, "order_id" to order, "sendJson" to """[{"partner_id":"${me.user_id}","ship_price":120}]""")
        val orders = main.findViewById<RecyclerView>(R.id.rv_data).adapter as OrderListAdapter
        // Before delivery the list is empty, so the dispatch alone does not refresh the screen.
        assertTrue(orders.data.isEmpty())

        // single() also asserts the backend queued exactly one message for this client id.
        PushManager.getInstance().deliver(main, Backend.outbox(cid).single())
        waitFor("the orders refreshed") { orders.data.isNotEmpty() }
        assertEquals("甲化工厂", orders.data.single().loadUserAddress?.company_name)
        val shown = shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The notification text names the sender by phone number.
        assertEquals("13900000032向您派发了订单", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Sending the content intent stands in for the user tapping the notification.
        shown.contentIntent.send()
        val detail = follow(main, OrderDetailActivity::class.java)
        // The detail is recognised by a text that begins with the load company followed by a line
        // break.
        waitFor("the dispatched order") { texts(detail).any { it.startsWith("甲化工厂\n") } }
    }

    @Test
    fun theFirstStartAsksForPermissionsAndThenStartsPush() {
        // freshly installed on Android 6 or later, storage and phone state are not granted yet (this host grants all the
        // permissions that the manifest asks for)
        val info = shadowOf(MyApplication.mApplication.packageManager).getInternalMutablePackageInfo("eltabex.tms")
        info.requestedPermissions = info.requestedPermissions.filter { it != Manifest.permission.WRITE_EXTERNAL_STORAGE && it != Manifest.permission.READ_PHONE_STATE }.toTypedArray()
        loggedIn(user("13900000035"))
        val main = start()
        // No client id is stored yet while the permission request is pending.
        assertEquals("", SPUtils.getParam(main, "push_id", ""))
        // lastRequestedPermission holds the request the activity made at start, with the request
        // code its answer must carry.
        val asked = shadowOf(main).lastRequestedPermission
        // the user answers the system's dialog, here denying all
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        waitFor("the push client id") { (SPUtils.getParam(main, "push_id", "") as String).isNotEmpty() }
    }

    @Test
    fun aWaybillPushTappedOpensThatWaybill() {
        shadowOf(MyApplication.mApplication).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        val me = loggedIn(user("13900000036"))
        val main = start()
        val boss = user("13900000037")
        val token = "accesstoken" to boss.accesstoken
        // Type 2 sends a verification code to the driver's phone; addDriver must carry that code,
        // read back with Backend.lastCode.
        post("sys/getVCode", "phone" to me.phone, "type" to "2")
        post("my/addDriver", token, "partner_id" to me.user_id, "code" to Backend.lastCode(me.phone))
        val car = result(post("my/addCar", token, "car_num" to "京A00036", "driver_id" to me.user_id))["car_id"].asString
        post("my/addAddress", token, "company_name" to "丙化工厂", "address" to "装货路3号")
        post("my/addAddress", token, "company_name" to "丁储运站", "address" to "卸货路4号")
        val addresses = result(post("my/addressList", token))["addresslist"].asJsonArray.map { it.asJsonObject["address_id"].asString }
        post("order/newOrder", token, "load_address_id" to addresses[0], "unload_address_id" to addresses[1], "product_name" to "液碱", "car_count" to "1")
        val order = result(post("order/orderList", token, "page" to "1"))["orderList"].asJsonArray[0].asJsonObject["order_id"].asString
        // Appointing the car gives the driver a waybill; the test delivers the outbox's last
        // message, the one queued after this call.
        post("order/appointCar", token, "order_id" to order, "car_ids" to car)

        val cid = SPUtils.getParam(main, "push_id", "") as String
        PushManager.getInstance().deliver(main, Backend.outbox(cid).last())
        waitFor("the notification") { shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications.isNotEmpty() }
        shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent.send()
        val waybill = follow(main, ShipOrderDetailActivity::class.java)
        // The waybill screen is recognised by its car line, which has nothing after the trailer
        // label.
        waitFor("the waybill") { texts(waybill).contains("车辆：京A00036  挂号：") }
    }

    @Test
    fun aDriverSendsTheCarsPositionAtStartAndEveryTenMinutesWhileTheAppRuns() {
        // Here the driver is set up by the owner's addDriver and addCar before logging in, so the
        // login result carries car_id.
        val boss = user("13900000033")
        val token = "accesstoken" to boss.accesstoken
        val driver = user("13900000034").user_id
        post("sys/getVCode", "phone" to "13900000034", "type" to "2")
        post("my/addDriver", token, "partner_id" to driver, "code" to Backend.lastCode("13900000034"))
        post("my/addCar", token, "car_num" to "京A00034", "driver_id" to driver)
        val me = loggedIn(user("13900000034"))
        // Seeding latitude 20 means any other value read back was sent by the app.
        post("order/carLocation", token, "car_id" to me.car_id, "latitude" to "20", "longtitude" to "120")
        // with the location permission refused, a fix fails and nothing is sent
        shadowOf(MyApplication.mApplication).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The controller is kept so the activity can be paused, stopped and destroyed later.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        // The backend's value reads back as "20.0", still the seeded latitude.
        assertEquals("20.0", position(boss))
        shadowOf(MyApplication.mApplication).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // After the grant, two seconds of looper time are enough for an upload; with amap.lat
        // unset, the fix reports latitude 31.2304.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        settle()
        assertEquals("31.2304", position(boss))

        // the car drives on; ten minutes on, the app sends where it is now
        try {
            // amap.lat sets the latitude of later fixes; it is cleared in finally so the tests
            // that follow see the default again.
            System.setProperty("amap.lat", "30.2741")
            // Ten minutes of looper time is the interval after which the app sends again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
            settle()
            assertEquals("30.2741", position(boss))
        } finally {
            System.clearProperty("amap.lat")
        }

        // once the screen is gone, nothing more is sent
        main.pause().stop().destroy()
        // Reseeding 20 after destroy means a further ten minutes must leave "20.0" for the
        // repeating send to count as stopped.
        post("order/carLocation", token, "car_id" to me.car_id, "latitude" to "20", "longtitude" to "120")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        settle()
        assertEquals("20.0", position(boss))
    }

    /** The latitude of [owner]'s car as the backend holds it. */
    private fun position(owner: LoginResult.UserInfoBean) =
            result(post("my/carList", "accesstoken" to owner.accesstoken))["carlist"].asJsonArray[0].asJsonObject["latitude"].asString
}
