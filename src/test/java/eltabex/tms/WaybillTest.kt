/*
 * Walks the waybill flows of a driver and of the order owner through the UI, all on one fixture
 * that waybill() builds in the backend: an owner with a driver partner, two addresses with
 * coordinates, a product, one car and a two-car order appointed to that car. Further helpers post
 * what a driver would record (loading, unloading, photos), open list rows by the text they show,
 * and read the markers and polylines of the screen's MapView. Tests switch user with loggedIn and
 * start the main screen again. Where a position matters, it comes from the amap.lat and amap.lon
 * system properties, cleared in finally blocks.
 */
package eltabex.tms

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import backend.Backend
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import eltabex.tms.activity.MapViewActivity
import eltabex.tms.activity.SearchActivity
import eltabex.tms.activity.order.CarShipDetailActivity
import eltabex.tms.activity.order.FullMapViewActivity
import eltabex.tms.activity.order.OrderDetailActivity
import eltabex.tms.activity.ship.CarListDetailActivity
import eltabex.tms.activity.ship.ShipOrderDetailActivity
import eltabex.tms.activity.ship.UploadDataActivity
import eltabex.tms.activity.ship.ViewBigPicActivity
import eltabex.tms.adapter.ShipOrderListAdapter
import eltabex.tms.application.MyApplication
import eltabex.tms.common.Settings
import eltabex.tms.result.LoginResult
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

class WaybillTest : AppTest() {

    @Test
    fun driverBrowsesAndSearchesWaybills() {
        waybill()
        val main = start()
        // The 派单人 line shows the owner's nickname set in waybill().
        waitFor("the waybill") { texts(main).contains("派单人：李老板") }
        // "-- 吨/-- 吨" is the weight pair before any loading or unloading record exists.
        assertTrue(texts(main).containsAll(listOf("上海化工厂", "杭州印染厂", "液碱", "-- 吨/-- 吨")))

        main.findViewById<View>(R.id.tv_content).performClick()
        val search = follow(main, SearchActivity::class.java)
        // Searching by the car-number prefix finds the waybill.
        search.findViewById<EditText>(R.id.et_content).setText("沪A")
        search.findViewById<View>(R.id.tv_add).performClick()
        waitFor("found") { texts(search).contains("杭州印染厂") }
        // the row's arrow shows the load and unload points on the map
        row(search, "杭州印染厂").findViewById<View>(R.id.iv_right).performClick()
        val map = follow(search, MapViewActivity::class.java)
        // Markers are compared as a title-to-coordinate map, so their order does not matter.
        assertEquals(mapOf("装货地" to SHANGHAI, "卸货地" to HANGZHOU), markers(map).associate { it.title to at(it.position) })
        // The same search screen is reused; a query matching nothing must empty the results.
        search.findViewById<EditText>(R.id.et_content).setText("北京")
        search.findViewById<View>(R.id.tv_add).performClick()
        waitFor("none found") { !texts(search).contains("杭州印染厂") }
    }

    @Test
    fun driverSeesWaybillDetailAndTakesItAgain() {
        // cycle = true posts load_cycle 1, the kind of order the driver can take again.
        val d = waybill(cycle = true)
        load(d, "30", null)
        // Type 1 records unloading (loading uses type 0), so the list shows 30吨/29.5吨.
        post("shipOrder/uploadLoadRecord", "accesstoken" to d.accesstoken, "send_id" to waybillId(d), "weight" to "29.5", "type" to "1")
        val main = start()
        waitFor("the waybill") { texts(main).contains("30吨/29.5吨") }

        val detail = openWaybill(main)
        assertTrue(texts(detail).containsAll(listOf("派单人：李老板", "装货重量：30吨", "卸货重量：29.5吨", "司机：王师傅  副驾驶：", "再次接单")))
        detail.findViewById<View>(R.id.tv_receive).performClick()
        confirm()
        // Taking it again adds a second waybill to the driver's list.
        waitFor("taken in the detail") { waybills(main).size == 2 }
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast())

        // the finished row of the list takes it again too, from its swipe menu
        row(main, "30吨/29.5吨").findViewById<View>(R.id.rl_res_del).performClick()
        confirm()
        waitFor("taken in the list") { waybills(main).size == 3 }
        // Two new waybills in state 0 and the finished one in state 2, in list order.
        assertEquals(listOf(0, 0, 2), waybills(main).map { it.state })
    }

    @Test
    fun driverUploadsAndEditsLoadAndUnloadData() {
        waybill()
        val main = start()
        val detail = openWaybill(main)
        detail.findViewById<View>(R.id.tv_upload_load).performClick()
        val load = follow(detail, UploadDataActivity::class.java)
        // Confirming without a weight is refused with a toast, and the screen stays open.
        load.findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "请输入重量" }
        assertFalse(load.isFinishing)
        // The photo upload finishes before the record is saved, so the load picture shows in the
        // detail.
        pickPhoto(load)
        record(load, "30.5", "铅封完好")
        back(detail)
        waitFor("the loading") { texts(detail).containsAll(listOf("装货重量：30.5吨", "装货备注：铅封完好", "卸货重量：--")) }
        assertTrue(detail.findViewById<View>(R.id.iv_load_pic).isShown)

        detail.findViewById<View>(R.id.tv_edit_load).performClick()
        val edit = follow(detail, UploadDataActivity::class.java)
        // The edit screen opens with the saved weight filled in.
        assertEquals("30.5", edit.findViewById<EditText>(R.id.et_load_weight).text.toString())
        record(edit, "30.25", "铅封完好")
        // An edit shows 修改成功 rather than the first upload's toast.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        back(detail)
        detail.findViewById<View>(R.id.tv_upload_unload).performClick()
        record(follow(detail, UploadDataActivity::class.java), "30.1", "")
        back(detail)
        waitFor("the unloading") { texts(detail).containsAll(listOf("装货重量：30.25吨", "卸货重量：30.1吨")) }
        // a finished waybill of a one-trip order takes no more data, nor a second trip
        assertFalse(listOf(R.id.tv_upload_unload, R.id.tv_edit_load, R.id.tv_edit_unload, R.id.tv_receive).any { detail.findViewById<View>(it).isShown })
        waitFor("the list") { texts(main).contains("30.25吨/30.1吨") }

        // the owner sees the record on the car of his order, and corrects the unloading
        loggedIn(user(OWNER))
        // Same backend data, now seen by the owner through his order.
        val car = ownCar(start())
        assertTrue(texts(car).containsAll(listOf("装货重量：30.25吨", "装货备注：铅封完好", "卸货重量：30.1吨")))
        assertTrue(car.findViewById<View>(R.id.iv_load_pic).isShown)
        car.findViewById<View>(R.id.tv_edit_unload).performClick()
        record(follow(car, UploadDataActivity::class.java), "30", "少卸0.1吨")
        back(car)
        waitFor("the correction") { texts(car).containsAll(listOf("卸货重量：30吨", "卸货备注：少卸0.1吨")) }
    }

    @Test
    fun ownerFollowsEachCarAndMarksItsState() {
        waybill()
        loggedIn(user(OWNER))
        val main = start()
        waitFor("the order") { texts(main).contains("上海化工厂") }
        // On the owner's list, the row's arrow opens the order's car list.
        row(main, "上海化工厂").findViewById<View>(R.id.iv_right).performClick()
        val cars = follow(main, CarListDetailActivity::class.java)
        waitFor("the cars") { texts(cars).containsAll(listOf("沪A12345", "王师傅")) }
        row(cars, "沪A12345").performClick()
        val shown = follow(cars, CarShipDetailActivity::class.java)
        waitFor("the car") { texts(shown).contains("司机：王师傅  副驾驶：") }

        // ownCar reaches the car through the order detail rather than the car list opened above.
        val car = ownCar(main)
        car.findViewById<View>(R.id.tv_arrive).performClick()
        waitFor("arrived") { texts(car).contains("车辆状态：已到达") }
        car.findViewById<View>(R.id.tv_loaded).performClick()
        waitFor("loaded") { texts(car).contains("车辆状态：已装货") }
        // Cancelling before any loading is accepted: the car screen closes and the car leaves the
        // list.
        car.findViewById<View>(R.id.tv_cancel).performClick()
        confirm()
        waitFor("canceled") { car.isFinishing }
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast())
        back(cars)
        waitFor("no car left") { !texts(cars).contains("沪A12345") }
    }

    @Test
    fun refusesToCancelACarThatLoaded() {
        // A loading record of 31 is what makes the cancel below refused.
        load(waybill(), "31", null)
        loggedIn(user(OWNER))
        val car = ownCar(start())
        car.findViewById<View>(R.id.tv_cancel).performClick()
        confirm()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "已有车辆装货，不能取消" }
        assertFalse(car.isFinishing)
    }

    @Test
    fun mapsShowTheLoadPointsAndTheTruckRoute() {
        val d = waybill()
        load(d, "30", null)
        // the phone's position, which the app uploads for the car at its start
        System.setProperty("amap.lat", "30.7522")
        System.setProperty("amap.lon", "120.7555")
        try {
            val main = start()
            waitFor("the waybill") { texts(main).contains("派单人：李老板") }
            row(main, "派单人：李老板").findViewById<View>(R.id.iv_right).performClick()
            val map = follow(main, MapViewActivity::class.java)
            // The small map shows only the two address points, with no car.
            assertEquals(mapOf("装货地" to SHANGHAI, "卸货地" to HANGZHOU), markers(map).associate { it.title to at(it.position) })

            val detail = openWaybill(main)
            detail.findViewById<View>(R.id.tv_map).performClick()
            val full = follow(detail, FullMapViewActivity::class.java)
            val car = 30.7522 to 120.7555
            // The route is ready once two polylines and three markers are drawn.
            waitFor("the route") { (map(full).polylines.size == 2 && markers(full).size == 3) }
            // The route is drawn as two segments, load point to car and car to unload point.
            assertEquals(listOf(listOf(SHANGHAI, car), listOf(car, HANGZHOU)), map(full).polylines.map { it.points.map(::at) })
            assertEquals(listOf(car, SHANGHAI, HANGZHOU), markers(full).map { at(it.position) })
            // The car marker has no title; 起点 and 终点 label the load and unload points.
            assertEquals(listOf(null, "起点", "终点"), markers(full).map { it.title })
        } finally {
            System.clearProperty("amap.lat")
            System.clearProperty("amap.lon")
        }
    }

    @Test
    fun uploadedPhotoOpensAndIsSaved() {
        shadowOf(MyApplication.mApplication).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val d = waybill()
        load(d, "30", photo(d))
        // The unloading record uses the same file id, so the detail has two pictures.
        post("shipOrder/uploadLoadRecord", "accesstoken" to d.accesstoken, "send_id" to waybillId(d), "weight" to "29", "type" to "1", "fileId" to photo(d))
        val detail = openWaybill(start())
        detail.findViewById<View>(R.id.iv_load_pic).performClick()
        val pic = follow(detail, ViewBigPicActivity::class.java)
        pic.findViewById<View>(R.id.tv_save).performClick()
        waitFor("saved") { ShadowToast.getTextOfLatestToast() == "图片已保存到相册" }
        // The save writes a non-empty file with a .JPEG name into Settings.PIC_PATH.
        assertTrue(File(Settings.PIC_PATH).listFiles()!!.any { it.name.endsWith(".JPEG") && it.length() > 0 })

        // a photo that can't be fetched (the server has lost it) is not saved, and the user is told
        Backend.reset()
        detail.findViewById<View>(R.id.iv_unload_pic).performClick()
        val lost = follow(detail, ViewBigPicActivity::class.java)
        lost.findViewById<View>(R.id.tv_save).performClick()
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "图片下载失败" }
        // The loading dialog is closed on failure as well.
        assertFalse(lost.loadingDialog.isShowing)
    }

    // ---- helpers ----

    /**
     * As the backend has it: owner 李老板 orders 液碱 from 上海化工厂 to 杭州印染厂 and appoints his car 沪A12345,
     * whose main driver is his partner 王师傅; the driver is then the logged-in user and is returned.
     */
    private fun waybill(cycle: Boolean = false): LoginResult.UserInfoBean {
        // The posts run in dependency order: nickname, partnership, identity, driver, addresses,
        // product, car, order, appointment.
        val owner = user(OWNER)
        val a = owner.accesstoken
        val d = user(DRIVER)
        // Type 2 sets the nickname that the driver's list shows after 派单人.
        post("my/updateUser", "accesstoken" to a, "type" to "2", "value" to "李老板")
        // The owner's request and the driver's acceptance make them friends before addDriver.
        post("friend/addFriend", "accesstoken" to a, "friend_id" to d.user_id)
        post("friend/passAdd", "accesstoken" to d.accesstoken, "friend_id" to owner.user_id)
        // The real name set here is the one the waybill screens show as 司机.
        post("my/userIdentify", "accesstoken" to d.accesstoken, "real_name" to "王师傅", "card_num" to "110101199001011234")
        post("sys/getVCode", "phone" to DRIVER, "type" to "2")
        // addDriver needs the code just sent by getVCode, read back with Backend.lastCode.
        post("my/addDriver", "accesstoken" to a, "partner_id" to d.user_id, "code" to Backend.lastCode(DRIVER))
        for ((company, at) in listOf("上海化工厂" to SHANGHAI, "杭州印染厂" to HANGZHOU))
            // Each address carries the coordinates that the map tests compare markers with.
            post("my/addAddress", "accesstoken" to a, "company_name" to company, "address" to company, "latitude" to "${at.first}", "longtitude" to "${at.second}")
        post("my/addProduct", "accesstoken" to a, "name" to "液碱", "standard" to "32%")
        val addresses = result(post("my/addressList", "accesstoken" to a))["addresslist"].asJsonArray
        val product = result(post("my/productList", "accesstoken" to a))["productlist"].asJsonArray[0].asJsonObject
        val car = result(post("my/addCar", "accesstoken" to a, "car_num" to "沪A12345", "driver_id" to d.user_id))["car_id"].asString
        post("order/newOrder", "accesstoken" to a, "load_address_id" to addresses[0].asJsonObject["address_id"].asString,
                "unload_address_id" to addresses[1].asJsonObject["address_id"].asString, "product_id" to product["product_id"].asString,
                "car_count" to "2", "ship_price" to "100", "price_unit" to "0", "load_cycle" to if (cycle) "1" else "0")
        val order = result(post("order/orderList", "accesstoken" to a))["orderList"].asJsonArray[0].asJsonObject["order_id"].asString
        post("order/appointCar", "accesstoken" to a, "order_id" to order, "car_ids" to car)
        // The driver logs in last, so the caller acts as the driver.
        return loggedIn(user(DRIVER))
    }

    private fun waybillId(d: LoginResult.UserInfoBean): String =
            result(post("shipOrder/shipOrderList", "accesstoken" to d.accesstoken))["orderList"].asJsonArray[0].asJsonObject["send_id"].asString

    /** The driver's loading of the waybill as the backend takes it, with a photo file id or none. */
    private fun load(d: LoginResult.UserInfoBean, weight: String, fileId: String?) {
        // Type 0 records loading; fileId is spread in only when given, as an array of zero or one
        // pair.
        post("shipOrder/uploadLoadRecord", "accesstoken" to d.accesstoken, "send_id" to waybillId(d), "weight" to weight,
                "type" to "0", *listOfNotNull(fileId?.let { "fileId" to it }).toTypedArray())
    }

    /** Uploads a small picture as [d] and returns its file id. */
    private fun photo(d: LoginResult.UserInfoBean): String {
        // Uploads outside the app, to the base URL held in the tms.base_url property.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("accesstoken", d.accesstoken)
                .addFormDataPart("file", "load.png", RequestBody.create(MediaType.parse("image/png"), image().readBytes())).build()
        val request = Request.Builder().url(System.getProperty("tms.base_url") + "file/uploadFile").post(body).build()
        // The answer's fileid is the id that load records refer to.
        return result(OkHttpClient().newCall(request).execute().body()!!.string())["fileid"].asString
    }

    /** A small PNG in the app's cache folder. */
    private fun image(): File = File(MyApplication.mApplication.cacheDir, "scale.png").apply {
        // Writes a blank 8 by 6 RGB PNG, rewritten on every call.
        ImageIO.write(BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", this)
    }

    /** Picks [image] from the gallery in [activity]'s photo picker, as the system answers, and waits for its upload. */
    private fun pickPhoto(activity: UploadDataActivity) {
        // Granted so that picking from the gallery goes ahead.
        shadowOf(MyApplication.mApplication).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.img_load).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.gallery).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The pick result carries the PNG's file Uri, as the system's picker would return it.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image())))
        // filid becomes non-empty once the picked photo's upload has returned.
        waitFor("the photo uploaded") { activity.filid.isNotEmpty() }
    }

    /** The waybills the main screen's list holds. */
    private fun waybills(main: Activity) = (main.findViewById<RecyclerView>(R.id.rv_data1).adapter as ShipOrderListAdapter).data

    /** Enters [weight] and [note] in the record screen and confirms. */
    private fun record(screen: UploadDataActivity, weight: String, note: String) {
        screen.findViewById<EditText>(R.id.et_load_weight).setText(weight)
        screen.findViewById<EditText>(R.id.et_load_note).setText(note)
        screen.findViewById<View>(R.id.tv_confirm).performClick()
        // The record screen finishing is the sign the record was saved.
        waitFor("the record saved") { screen.isFinishing }
    }

    /** The owner's way to the car of his order: order detail, his own dispatch, its car. */
    private fun ownCar(main: Activity): CarShipDetailActivity {
        waitFor("the order") { texts(main).contains("上海化工厂") }
        row(main, "上海化工厂").findViewById<View>(R.id.rl_content).performClick()
        val order = follow(main, OrderDetailActivity::class.java)
        // 我自己 marks the owner's own dispatch row in the order detail.
        waitFor("the dispatches") { texts(order).contains("我自己") }
        row(order, "我自己").performClick()
        waitFor("its cars") { texts(order).contains("沪A12345") }
        row(order, "沪A12345").performClick()
        val car = follow(order, CarShipDetailActivity::class.java)
        // The car screen is loaded once its car line shows, with nothing after the trailer label.
        waitFor("the car") { texts(car).contains("车辆：沪A12345  挂号：") }
        return car
    }

    /** Opens the first waybill of the main screen's list. */
    private fun openWaybill(main: Activity): ShipOrderDetailActivity {
        waitFor("the waybill") { texts(main).contains("派单人：李老板") }
        row(main, "派单人：李老板").findViewById<View>(R.id.rl_content).performClick()
        val detail = follow(main, ShipOrderDetailActivity::class.java)
        // A shown scrollView marks a detail that has loaded.
        waitFor("the detail") { detail.findViewById<View>(R.id.scrollView).isShown }
        return detail
    }

    /**
     * Reads the map object from the activity's MapView.
     */
    private fun map(activity: Activity) = (find(activity.window.decorView) { it is MapView } as MapView).map

    private fun markers(activity: Activity) = map(activity).mapScreenMarkers

    private fun at(p: LatLng) = p.latitude to p.longitude

    /** The row that shows [text] in the innermost list showing it (the last such row). */
    private fun row(activity: Activity, text: String): View {
        // all() lists a parent before its children, so the last matching RecyclerView is the
        // innermost; the last child row showing the text is then taken.
        val list = all(activity.window.decorView) { it is RecyclerView && texts(it).contains(text) }.last() as RecyclerView
        return (0 until list.childCount).map { list.getChildAt(it) }.last { texts(it).contains(text) }
    }

    private fun all(view: View, test: (View) -> Boolean): List<View> = when {
        // A hidden view and its whole subtree are skipped, so lists on hidden views never match.
        !view.isShown -> emptyList()
        // Pre-order: the group itself if it passes, then each child subtree in order.
        view is ViewGroup -> listOfNotNull(view.takeIf(test)) + (0 until view.childCount).flatMap { all(view.getChildAt(it), test) }
        else -> listOfNotNull(view.takeIf(test))
    }

    companion object {
        const val OWNER = "13900000091"
        const val DRIVER = "13900000092"
        /**
         * The (latitude, longitude) pairs posted with the addresses, in the same shape that at()
         * returns.
         */
        val SHANGHAI = 31.2304 to 121.4737
        val HANGZHOU = 30.25 to 120.17
    }
}
