/*
 * Tests passing an order on: dispatching it to a partner, cancelling a dispatch, forwarding its
 * data and appointing cars. Each test seeds users, partners, orders and cars through OrderCase
 * helpers, logs in, opens the order detail and drives the screens the detail starts. Validation
 * toasts are often read at once, before any request, and server answers are awaited with waitFor.
 * A picked partner is handed back with receiveResult, because the result of the chooser activity
 * has to be passed back to the dispatch screen by the test. Most tests end by logging in as the
 * other party to check what it sees.
 */
package eltabex.tms

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import eltabex.tms.activity.order.AppointCarActivity
import eltabex.tms.activity.order.CancelOrderSendActivity
import eltabex.tms.activity.order.ChoosePartnerActivity
import eltabex.tms.activity.order.ForwardListActivity
import eltabex.tms.activity.order.ForwardOrderDetailActivity
import eltabex.tms.activity.order.OrderDetailActivity
import eltabex.tms.activity.order.OrderSendActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OrderDispatchTest : OrderCase() {

    @Test
    fun dispatchesToAPartnerWhoThenHoldsTheOrder() {
        val me = user("13900000101")
        val partner = named(user("13900000102"), "顺达物流")
        partners(me, partner)
        order(me, "甲化工", "乙仓库")
        loggedIn(me)
        val detail = detail(start(), "甲化工")
        // before any dispatch the menu offers no cancel
        detail.findViewById<View>(R.id.iv_more).performClick()
        assertEquals(View.GONE, detail.popWindow!!.contentView.findViewById<View>(R.id.tv_cancel).visibility)
        detail.popWindow!!.dismiss()
        val send = sendTo(detail, "顺达物流")
        // An empty price is refused with 请输入运价, and the eleven-digit 12345678901 with 价格超出范围.
        send.findViewById<EditText>(R.id.et_ship_price).setText("")
        send.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("请输入运价", toast())
        send.findViewById<EditText>(R.id.et_ship_price).setText("12345678901")
        send.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("价格超出范围", toast())
        send.findViewById<EditText>(R.id.et_ship_price).setText("150")
        send.findViewById<View>(R.id.tv_unit_ship).performClick()
        dialog().findViewById<View>(R.id.tv_unit_1).performClick()
        send.findViewById<View>(R.id.tv_unit_price).performClick()
        dialog().findViewById<View>(R.id.tv_unit_0).performClick()
        send.findViewById<EditText>(R.id.et_price).setText("3000")
        send.findViewById<View>(R.id.tv_ok).performClick()
        waitFor("the dispatch") { send.isFinishing }
        assertEquals("派单成功", toast())
        back(detail)
        // The detail's texts are the failure message, and they must show the partner and both
        // prices with their units.
        assertTrue(texts(detail).toString(), texts(detail).containsAll(listOf("顺达物流", "150 元/车", "3000 元/吨")))
        detail.findViewById<View>(R.id.iv_more).performClick()
        // Once a dispatch exists, the menu offers cancel.
        assertEquals(View.VISIBLE, detail.popWindow!!.contentView.findViewById<View>(R.id.tv_cancel).visibility)
        detail.popWindow!!.dismiss()

        // the partner holds it once only
        val again = sendTo(detail, "顺达物流")
        again.findViewById<EditText>(R.id.et_ship_price).setText("160")
        again.findViewById<View>(R.id.tv_ok).performClick()
        // A second dispatch to the same partner is refused by the server, with the partner's name
        // in the toast.
        waitFor("the refusal") { toast() == "顺达物流已接收该订单" }

        loggedIn(partner)
        val main = start()
        // On the partner's side the order is labeled 派发单.
        assertTrue(texts(row(main, "甲化工")).contains("派发单"))
    }

    /** Opens the dispatch screen of [detail] with [name] chosen for its first row. */
    private fun sendTo(detail: OrderDetailActivity, name: String): OrderSendActivity {
        detail.findViewById<View>(R.id.tv_order_send).performClick()
        val send = follow(detail, OrderSendActivity::class.java)
        send.findViewById<EditText>(R.id.et_ship_price).setText("150")
        send.findViewById<View>(R.id.tv_ok).performClick()
        // The partner is checked first: with only a price filled in, the dispatch is refused.
        assertEquals("请选择派单伙伴", toast())
        send.findViewById<View>(R.id.tv_choose_partner).performClick()
        val choose = follow(send, ChoosePartnerActivity::class.java)
        waitFor("partners") { texts(choose).contains(name) }
        choose.findViewById<View>(R.id.tv_ok).performClick()
        // Confirming the chooser with no row selected is refused.
        assertEquals("请选择伙伴", toast())
        row(choose, name).performClick()
        choose.findViewById<View>(R.id.tv_ok).performClick()
        // The chosen partner is passed back to the dispatch screen as the chooser's result.
        shadowOf(send).receiveResult(choose.intent, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)
        assertTrue(texts(send).contains(name))
        return send
    }

    @Test
    fun cancelsADispatchWithNoCarLoaded() {
        val me = user("13900000111")
        val quick = named(user("13900000112"), "顺达物流")
        val safe = named(user("13900000113"), "安通物流")
        partners(me, quick)
        partners(me, safe)
        val id = order(me, "甲化工", "乙仓库")
        dispatch(me, id, quick)
        // The order goes to two partners, and only the second one appoints a car, whose driver
        // then uploads a load record of weight 30.
        dispatch(me, id, safe)
        val driver = driver(safe, "13900000114")
        appoint(safe, id, car(safe, "苏B20001", driver))
        val waybill = result(post("shipOrder/shipOrderList", "accesstoken" to driver.accesstoken, "page" to "1"))["orderList"].asJsonArray[0].asJsonObject["send_id"].asString
        post("shipOrder/uploadLoadRecord", "accesstoken" to driver.accesstoken, "send_id" to waybill, "weight" to "30", "type" to "0")
        loggedIn(me)
        val detail = detail(start(), "甲化工")
        menu(detail, R.id.tv_cancel)
        val cancel = follow(detail, CancelOrderSendActivity::class.java)
        cancel.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("请选择要取消的派单用户", toast())
        // Selecting 安通物流, whose car has loaded, still gives the nothing-selected toast, so that
        // row counts as unselectable.
        row(cancel, "安通物流").performClick()
        cancel.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals("请选择要取消的派单用户", toast())

        row(cancel, "顺达物流").performClick()
        cancel.findViewById<View>(R.id.tv_ok).performClick()
        // Cancelling asks for confirmation before it is sent.
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("the cancel") { cancel.isFinishing }
        assertEquals("取消成功", toast())
        back(detail)
        assertTrue(texts(detail).contains("安通物流"))
        // Only 顺达物流 leaves the detail, and the partner with the loaded car stays.
        assertFalse(texts(detail).contains("顺达物流"))

        loggedIn(quick)
        val main = start()
        // The cancelled order now offers delete on 顺达物流's list.
        assertEquals(View.VISIBLE, row(main, "甲化工").findViewById<View>(R.id.rl_del).visibility)
    }

    @Test
    fun forwardsTheLoadDataToAPartner() {
        val me = user("13900000121")
        val partner = named(user("13900000122"), "顺达物流")
        partners(me, partner)
        order(me, "甲化工", "乙仓库")
        loggedIn(me)
        val detail = detail(start(), "甲化工")
        menu(detail, R.id.tv_forward)
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        // Confirming with neither loading nor unloading data chosen is refused.
        assertEquals("装货数据和卸货数据至少选一个", toast())
        // while all is chosen, it covers each item, which can't be picked on its own
        dialog().findViewById<View>(R.id.ll_all).performClick()
        dialog().findViewById<View>(R.id.ll_unload).performClick()
        assertFalse(dialog().findViewById<View>(R.id.iv_select_unload).isSelected)
        // Turning all off again frees the single items, so loading data alone can then be chosen.
        dialog().findViewById<View>(R.id.ll_all).performClick()
        dialog().findViewById<View>(R.id.ll_load).performClick()
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        val choose = follow(detail, ChoosePartnerActivity::class.java)
        waitFor("partners") { texts(choose).contains("顺达物流") }
        row(choose, "顺达物流").performClick()
        choose.findViewById<View>(R.id.tv_ok).performClick()
        // The forward dialog names the partner and the data being sent.
        assertTrue(dialogTexts().containsAll(listOf("顺达物流", "装货数据")))
        dialog().findViewById<EditText>(R.id.et_title).setText("请报价")
        dialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("the forward") { choose.isFinishing }
        assertEquals("转发成功", toast())

        back(detail)
        detail.findViewById<View>(R.id.tv_forward_list).performClick()
        val forwards = follow(detail, ForwardListActivity::class.java)
        waitFor("the forward list") { texts(forwards).contains("顺达物流") }
        assertTrue(texts(forwards).contains("装货数据"))

        loggedIn(partner)
        val main = start()
        row(main, "转发单").findViewById<View>(R.id.rl_content).performClick()
        val forwarded = follow(main, ForwardOrderDetailActivity::class.java)
        // The partner sees the title with the 标题： prefix.
        waitFor("the forwarded order") { texts(forwarded).contains("标题：请报价") }
        assertTrue(texts(forwarded).contains("甲化工"))
        // Only loading data was forwarded, so the unloading place 乙仓库 is left out.
        assertFalse(texts(forwarded).contains("乙仓库"))
    }

    @Test
    fun appointsCarsWithDriversUpToTheCarCount() {
        val me = user("13900000131")
        val first = driver(me, "13900000132")
        // The plan allows one car, while three cars exist, and the third has no driver.
        order(me, "甲化工", "乙仓库", cars = 1)
        car(me, "苏A10001", first)
        car(me, "苏A10002", driver(me, "13900000133"))
        car(me, "苏A10003", null)
        loggedIn(me)
        val detail = detail(start(), "甲化工")
        detail.findViewById<View>(R.id.tv_appoint_car).performClick()
        val appoint = follow(detail, AppointCarActivity::class.java)
        val cars = appoint.findViewById<RecyclerView>(R.id.rv_data)
        waitFor("the cars") { adapter(cars).data.size == 3 }
        // row finds only laid-out children, so the third car is scrolled into view before it is
        // clicked, and the list is scrolled back afterwards.
        cars.scrollToPosition(2)
        settle()
        row(appoint, "苏A10003").performClick()
        appoint.findViewById<View>(R.id.tv_add).performClick()
        // Clicking the driverless car selects nothing, so the add is refused as if no car were
        // chosen.
        assertEquals("请选择要指派的车辆", toast())
        cars.scrollToPosition(0)
        settle()

        row(appoint, "苏A10001").performClick()
        row(appoint, "苏A10002").performClick()
        appoint.findViewById<View>(R.id.tv_add).performClick()
        // Two cars exceed the plan of one, and the server refuses.
        waitFor("the refusal") { toast() == "指派车辆超出计划车次" }
        // A second click on 苏A10002 deselects it, which leaves one car within the plan.
        row(appoint, "苏A10002").performClick()
        appoint.findViewById<View>(R.id.tv_add).performClick()
        waitFor("the cars appointed") { appoint.isFinishing }
        assertEquals("指派成功", toast())
        back(detail)
        // The detail shows a plan of 1 with 1 appointed, 我自己 and 0/1.
        assertTrue(texts(detail).containsAll(listOf("计划车次：1    已派车次：1", "我自己", "0/1")))

        loggedIn(first)
        // The driver of the appointed car sees the order with the owner's phone as the dispatcher.
        assertTrue(texts(start()).containsAll(listOf("甲化工", "乙仓库", "派单人：13900000131")))
    }
}
