/*
 * Tests the actions on an order other than dispatching it: deleting it, do-not-disturb, exporting
 * it by mail and sharing it to WeChat. Each test builds its orders, partners, cars and drivers by
 * posting to the backend through OrderCase helpers. It then logs in as one user, starts the app
 * and works the UI, waiting on toasts and list contents because requests are asynchronous.
 * Backend.outbox and WXAPIFactory.SENT_REQUESTS record the mail and the WeChat requests, so the
 * tests can read what the app sent.
 */
package eltabex.tms

import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import com.tencent.mm.sdk.modelmsg.SendMessageToWX
import com.tencent.mm.sdk.modelmsg.WXImageObject
import com.tencent.mm.sdk.modelmsg.WXWebpageObject
import com.tencent.mm.sdk.openapi.WXAPIFactory
import eltabex.tms.activity.SearchActivity
import eltabex.tms.activity.ShareActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OrderActionTest : OrderCase() {

    @Test
    fun deletesOrdersAndTurnsDoNotDisturbOnAndOff() {
        val me = user("13900000201")
        val partner = named(user("13900000202"), "顺达物流")
        partners(me, partner)
        dispatch(me, order(me, "甲化工", "乙仓库"), partner)
        val canceled = order(me, "丙化工", "丁码头")
        dispatch(me, canceled, partner)
        // The first dispatch's send_id is read from the order detail and then cancelled, so 丙化工
        // reaches the partner as a cancelled order.
        val send = result(post("order/orderDetail", "accesstoken" to me.accesstoken, "order_id" to canceled))["orderSendList"].asJsonArray[0].asJsonObject["send_id"].asString
        post("order/cancelSend", "accesstoken" to me.accesstoken, "send_ids" to send)

        // the partner: do-not-disturb from the list, off again from the search, where a canceled order is deleted
        loggedIn(partner)
        val main = start()
        row(main, "甲化工").findViewById<View>(R.id.rl_no_disturb).performClick()
        waitFor("do-not-disturb on") { toast() == "已开启免打扰" }
        // Once it is on, the button offers 关闭免打扰 and the marker shows.
        assertEquals("关闭免打扰" to true, disturb(row(main, "甲化工")))
        main.findViewById<View>(R.id.tv_content).performClick()
        val search = follow(main, SearchActivity::class.java)
        search.findViewById<EditText>(R.id.et_content).setText("化工")
        search.findViewById<View>(R.id.tv_add).performClick()
        waitFor("the matches") { texts(search).containsAll(listOf("甲化工", "丙化工")) }
        // The setting made from the main list also shows in the search results.
        assertEquals("关闭免打扰" to true, disturb(row(search, "甲化工")))
        row(search, "甲化工").findViewById<View>(R.id.rl_no_disturb).performClick()
        waitFor("do-not-disturb off") { toast() == "已关闭免打扰" }
        assertEquals("开启免打扰" to false, disturb(row(search, "甲化工")))
        // An order that is still live offers no delete, while the cancelled 丙化工 row does.
        assertEquals(View.GONE, row(search, "甲化工").findViewById<View>(R.id.rl_del).visibility)
        row(search, "丙化工").findViewById<View>(R.id.rl_del).performClick()
        waitFor("the canceled order deleted") { !texts(search).contains("丙化工") }

        // the owner deletes the order from its detail; the partner then sees it deleted and drops it
        loggedIn(me)
        val mine = start()
        val detail = detail(mine, "甲化工")
        menu(detail, R.id.tv_del)
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("the order deleted") { detail.isFinishing }
        assertEquals("删除成功", toast())
        // The main list reloads asynchronously after the detail closes.
        waitFor("the list reloaded") { !texts(mine).contains("甲化工") }

        // the partner, also driving a car of the owner's, turns to the waybills before the answer comes
        appoint(me, order(me, "戊化工", "己码头"), car(me, "苏A20001", loggedIn(driver(me, partner.phone))))
        val again = start()
        // The first list shown holds 戊化工. Each tap on tv_ship_order switches between it and the
        // list that holds 甲化工, so the delete below is confirmed and the view switched away before
        // its answer, and switching back checks that 甲化工 is gone anyway.
        waitFor("the waybills") { texts(again).contains("戊化工") }
        again.findViewById<View>(R.id.tv_ship_order).performClick()
        settle()
        assertFalse(texts(again).contains("丙化工"))
        row(again, "甲化工").findViewById<View>(R.id.rl_del).performClick()
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        again.findViewById<View>(R.id.tv_ship_order).performClick()
        settle()
        assertTrue(texts(again).contains("戊化工"))
        again.findViewById<View>(R.id.tv_ship_order).performClick()
        settle()
        assertFalse(texts(again).contains("甲化工"))
    }

    /** The row's do-not-disturb button label and whether its marker shows. */
    private fun disturb(row: View) = row.findViewById<TextView>(R.id.tv_no_disturb).text.toString() to row.findViewById<View>(R.id.iv_disturb).isShown

    @Test
    fun exportsTheOrderByMail() {
        val me = user("13900000211")
        appoint(me, order(me, "甲化工", "乙仓库"), car(me, "苏A10001", driver(me, "13900000212")))
        loggedIn(me)
        val detail = detail(start(), "甲化工")
        detail.findViewById<View>(R.id.tv_export).performClick()
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        // An empty address is refused at once, with no request sent.
        assertEquals("请输入邮箱地址", toast())
        dialog().findViewById<EditText>(R.id.et_mail).setText("boss@example")
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("the refusal") { toast() == "邮箱格式不正确" }

        dialog().findViewById<EditText>(R.id.et_mail).setText("boss@example.com")
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("the export") { toast() == "导出成功" }
        // A successful export closes the mail dialog.
        assertFalse(detail.mailDialog!!.isShowing)
        val mail = Backend.outbox("boss@example.com").single()
        // The mail text is the failure message, and the mail must carry the order number and the
        // plate of the appointed car.
        assertTrue(mail, mail.contains(detail.bean!!.order_num!!) && mail.contains("苏A10001"))
    }

    @Test
    fun sharesTheOrderCardAndTheAppLinkToWeChat() {
        // Cleared first so that single() and last() below see only this test's requests.
        WXAPIFactory.SENT_REQUESTS.clear()
        val me = user("13900000221")
        order(me, "甲化工", "乙仓库")
        loggedIn(me)
        val main = start()
        val detail = detail(main, "甲化工")
        detail.findViewById<View>(R.id.tv_share).performClick()
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请选择分享内容", toast())
        // Picks the loading place, the first unloading place and the product for the card; with
        // none picked, confirm was refused above.
        for (id in listOf(R.id.ll_load, R.id.ll_unload1, R.id.ll_product)) dialog().findViewById<View>(id).performClick()
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        val card = follow(detail, ShareActivity::class.java)
        assertTrue(texts(card).containsAll(listOf("甲化工", "江苏省南京市六合区", "液碱")))
        card.findViewById<View>(R.id.weixin_friend).performClick()
        settle()
        val image = WXAPIFactory.SENT_REQUESTS.single()
        // weixin_friend sends the rendered card as image bytes to a chat session.
        assertEquals(SendMessageToWX.Req.WXSceneSession, image.scene)
        assertTrue((image.message.mediaObject as WXImageObject).imageData.isNotEmpty())

        main.findViewById<View>(R.id.mine_rb).performClick()
        settle()
        main.findViewById<View>(R.id.tv_share).performClick()
        follow(main, ShareActivity::class.java).findViewById<View>(R.id.share_friends).performClick()
        val link = WXAPIFactory.SENT_REQUESTS.last()
        // share_friends on the 我的 tab sends a link to the timeline rather than a chat.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, link.scene)
        // The link is the tms.base_url system property followed by app/app.html.
        assertEquals(System.getProperty("tms.base_url") + "app/app.html", (link.message.mediaObject as WXWebpageObject).webpageUrl)
    }
}
