/*
 * Exercises the partner tab, partner profiles, friend requests, contact matching, chats and system
 * messages, driving the screens by clicks and touches and seeding users, nicknames and
 * partnerships by posting to the backend as each user. Helpers at the bottom carry the shared
 * steps: named and befriend seed, partnerTab opens the tab on its list or its chats, index and
 * clickText reach rows by touch or by text, and shown drops empty texts so neighbouring labels can
 * be compared by position. PhoneContacts answers contacts queries with the rows in its shared
 * companion list, which a test fills before registering the provider under the contacts authority.
 */
package eltabex.tms

import android.app.Activity
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.provider.ContactsContract
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import backend.Backend
import eltabex.tms.activity.MainActivity
import eltabex.tms.activity.SearchActivity
import eltabex.tms.activity.login.LoginActivity
import eltabex.tms.activity.mine.EditUserInfoActivity
import eltabex.tms.activity.partner.ContactMatchActivity
import eltabex.tms.activity.partner.ConversationActivity
import eltabex.tms.activity.partner.FriendInfoActivity
import eltabex.tms.activity.partner.NewFriendActivity
import eltabex.tms.activity.partner.PartnerValidateActivity
import eltabex.tms.activity.partner.SysMessageActivity
import eltabex.tms.customview.IndexBar
import eltabex.tms.result.LoginResult.UserInfoBean
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.TextMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class PartnerTest : AppTest() {

    @Test
    fun listsPartnersFromAToZAndJumpsByLetter() {
        val me = loggedIn(named("13700000101", "Amy"))
        // Seven partners get phones ending 110 to 116 by index, so Cleo ends in 111.
        listOf("Ben", "Cleo", "Dora", "Evan", "Fay", "Zack", "老王").forEachIndexed { i, n -> befriend(me, named("1370000011$i", n)) }
        // Gus only asks, leaving one pending request, hence the 1 after 新的朋友.
        post("friend/addFriend", *auth(named("13700000121", "Gus")), "friend_id" to me.user_id)
        val main = partnerTab()
        val seen = shown(main)
        assertEquals("1", seen[seen.indexOf("新的朋友") + 1])
        // Partners sort by name under letter headers, each name followed by its phone line; Zack
        // lies below the visible rows.
        assertEquals(listOf("B", "Ben", "联系电话：13700000110", "C", "Cleo"), seen.subList(seen.indexOf("B"), seen.indexOf("B") + 5))
        assertFalse(seen.contains("Zack"))

        // Jumping to Z scrolls so that Z, Zack and the # group holding 老王 show, and the 新的朋友 entry
        // leaves the screen.
        index(main, "Z")
        assertTrue(texts(main).containsAll(listOf("Z", "Zack", "#", "老王")))
        assertFalse(texts(main).contains("新的朋友"))
        // Jumping to # brings 新的朋友 back into view.
        index(main, "#")
        assertTrue(texts(main).contains("新的朋友"))

        clickText(main, "Cleo")
        val info = follow(main, FriendInfoActivity::class.java)
        waitFor("profile") { info.text(R.id.tv_phone) == "13700000111" }
        // A partner with no real-name check, company or note shows these defaults.
        assertEquals(listOf("Cleo", "未认证", "无", "设置备注"), listOf(R.id.tv_name, R.id.tv_real_name, R.id.tv_company, R.id.tv_note).map { info.text(it) })
    }

    @Test
    fun setsANoteAndDeletesAPartner() {
        val me = loggedIn(named("13700000201", "Amy"))
        befriend(me, named("13700000202", "Ben"))
        val main = partnerTab()
        clickText(main, "Ben")
        val info = follow(main, FriendInfoActivity::class.java)
        waitFor("profile") { info.text(R.id.tv_name) == "Ben" }
        info.click(R.id.tv_note)
        val edit = follow(info, EditUserInfoActivity::class.java)
        // The shared edit screen is titled for a partner note here.
        assertEquals("好友备注", edit.text(R.id.tv_title))
        edit.findViewById<EditText>(R.id.et_value).setText("老本")
        edit.click(R.id.tv_confirm)
        waitFor("note saved") { edit.isFinishing }
        back(info)
        waitFor("note shown") { info.text(R.id.tv_note) == "老本" }

        info.click(R.id.tv_delFriend)
        confirm()
        waitFor("deleted") { info.isFinishing }
        back(main)
        // After deletion the partner list no longer shows Ben.
        waitFor("list without Ben") { !texts(main).contains("Ben") }
    }

    @Test
    fun profileOfAPartnerWhoLeftShowsWhyActionsFail() {
        val me = loggedIn(named("13700000251", "Amy"))
        val ben = named("13700000252", "Ben")
        befriend(me, ben)
        val main = partnerTab()
        clickText(main, "Ben")
        val info = follow(main, FriendInfoActivity::class.java)
        waitFor("profile") { info.text(R.id.tv_name) == "Ben" }
        // Ben removes Amy while her profile of him is open, so both actions below are refused.
        post("friend/delFriend", *auth(ben), "friend_id" to me.user_id)

        info.click(R.id.tv_note)
        val edit = follow(info, EditUserInfoActivity::class.java)
        edit.findViewById<EditText>(R.id.et_value).setText("老本")
        edit.click(R.id.tv_confirm)
        waitFor("note refused") { toast() == "该伙伴不存在" }
        // A refused note keeps the edit screen open.
        assertFalse(edit.isFinishing)
        info.click(R.id.tv_delFriend)
        confirm()
        // Clears the earlier identical toast, so only a new toast from the delete satisfies the
        // wait.
        ShadowToast.reset()
        waitFor("delete refused") { toast() == "该伙伴不存在" }
        assertFalse(info.isFinishing)
    }

    @Test
    fun findsAUserSendsARequestAndTheOtherAccepts() {
        val amy = loggedIn(named("13700000301", "Amy"))
        val ben = named("13700000302", "Ben")
        val main = partnerTab()
        clickText(main, "新的朋友")
        val newFriends = follow(main, NewFriendActivity::class.java)
        newFriends.click(R.id.rl_search)
        val search = follow(newFriends, SearchActivity::class.java)
        search.findViewById<EditText>(R.id.et_content).setText("13700000302")
        search.click(R.id.tv_add)
        waitFor("user found") { texts(search).containsAll(listOf("Ben", "添加")) }
        clickText(search, "添加")
        val validate = follow(search, PartnerValidateActivity::class.java)
        validate.findViewById<EditText>(R.id.et_note).setText("我是运输部的Amy")
        validate.click(R.id.tv_send)
        // Sending shows a dialog, and the form finishes once 1.5 s of main-looper time has passed.
        waitFor("request sent") { ShadowDialog.getLatestDialog()?.isShowing == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue(validate.isFinishing)

        // Ben now logs in; his badge counts Amy's single request.
        loggedIn(ben)
        val bens = partnerTab()
        assertEquals("1", bens.text(R.id.tv_unread_count))
        clickText(bens, "新的朋友")
        val requests = follow(bens, NewFriendActivity::class.java)
        waitFor("request") { texts(requests).containsAll(listOf("Amy", "我是运输部的Amy")) }
        clickText(requests, "接受")
        waitFor("accepted") { texts(requests).contains("已添加") }
        back(bens)
        waitFor("listed") { texts(bens).contains("Amy") }

        bens.click(R.id.rl_search)
        val partners = follow(bens, SearchActivity::class.java)
        partners.findViewById<EditText>(R.id.et_content).setText("Am")
        partners.click(R.id.tv_add)
        // Searching partners for Am leaves just Amy and her phone line among the non-empty texts
        // of the results.
        waitFor("found") { texts(partners.findViewById<View>(R.id.rv_data)).filter { it.isNotEmpty() } == listOf("Amy", "联系电话：13700000301") }
        clickText(partners, "Amy")
        // Opening the hit passes Amy's user_id to the profile.
        assertEquals(amy.user_id, follow(partners, FriendInfoActivity::class.java).intent.getStringExtra("user_id"))
    }

    @Test
    fun searchAndRequestRulesShowTheirMessages() {
        val me = loggedIn(named("13700000351", "Amy"))
        val ben = named("13700000352", "Ben")
        val main = partnerTab()
        clickText(main, "新的朋友")
        val newFriends = follow(main, NewFriendActivity::class.java)
        newFriends.click(R.id.rl_search)
        val search = follow(newFriends, SearchActivity::class.java)
        // The prefix 1370000035 matches both Amy, shown as 我自己, and Ben.
        search.findViewById<EditText>(R.id.et_content).setText("1370000035")
        search.click(R.id.tv_add)
        waitFor("users") { texts(search).containsAll(listOf("Amy", "我自己", "Ben", "添加")) }
        // Clicks the 添加 that follows Ben's name, not that of another row.
        clickText(search, "Ben", "添加")
        val validate = follow(search, PartnerValidateActivity::class.java)
        // meanwhile Ben and Amy became partners
        befriend(me, ben)
        validate.click(R.id.tv_send)
        waitFor("refused") { toast() == "对方已经是您的伙伴" }
        assertFalse(validate.isFinishing)

        search.click(R.id.tv_add)
        // Searching again shows Ben as 已添加.
        waitFor("partner") { texts(search).containsAll(listOf("Ben", "已添加")) }
        // A number with no user behind it.
        search.findViewById<EditText>(R.id.et_content).setText("13700000359")
        search.click(R.id.tv_add)
        waitFor("none") { texts(search).contains("没有找到相关用户") }
    }

    @Test
    fun matchesPhoneContactsAndInvitesOneWhoIsNotAUser() {
        val me = loggedIn(named("13700000401", "Amy"))
        befriend(me, named("13700000402", "Ben"))
        val cleo = named("13700000403", "Cleo")
        // Ben's and Dora's numbers hold spaces; Ben is already a partner, Cleo is registered but
        // not a partner, and Dora is not a user.
        PhoneContacts.rows = listOf(arrayOf("Ben", "137 0000 0402"), arrayOf("Cleo", "13700000403"), arrayOf("Dora", "137 0000 0404"))
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        val main = partnerTab(list = false)
        main.click(R.id.tv_add)
        val match = follow(main, ContactMatchActivity::class.java)
        waitFor("contacts") { texts(match).contains("Dora") }
        // Contacts are grouped by letter, each name followed by its registration status and its
        // action.
        assertEquals(listOf("B", "Ben", "已注册账户", "已添加", "C", "Cleo", "已注册账户", "添加", "D", "Dora", "未注册", "邀请"),
                shown(match).subList(shown(match).indexOf("B"), shown(match).indexOf("B") + 12))

        clickText(match, "Dora", "邀请")
        waitFor("invited") { toast() == "邀请发送成功" }
        // The invite went to Dora's number and carries the inviter's nickname.
        assertEquals(listOf("Amy邀请您使用本应用"), Backend.outbox("13700000404"))
        // Once Dora registers, a second invite is refused.
        register("13700000404", "secret4")
        clickText(match, "Dora", "邀请")
        waitFor("refused") { toast() == "该用户已注册，可直接添加" }

        clickText(match, "Cleo", "添加")
        val validate = follow(match, PartnerValidateActivity::class.java)
        validate.click(R.id.tv_send)
        waitFor("request sent") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The request reaches Cleo's new-friend list.
        assertTrue(post("friend/newFriendList", *auth(cleo)).contains("Amy"))
    }

    @Test
    fun chatsWithAPartnerAndRemovesTheConversation() {
        val amy = named("13700000501", "Amy")
        val ben = named("13700000502", "Ben")
        befriend(amy, ben)
        // Starting the main screen with no one logged in leads to the login screen, which is
        // filled by hand here.
        val login = follow(launch(MainActivity::class.java), LoginActivity::class.java)
        login.findViewById<EditText>(R.id.et_phone).setText("13700000501")
        login.findViewById<EditText>(R.id.et_pwd).setText("secret1")
        login.click(R.id.tv_login)
        waitFor("login") { login.isFinishing }
        val main = partnerTab(follow(login, MainActivity::class.java))
        clickText(main, "Ben")
        val info = follow(main, FriendInfoActivity::class.java)
        waitFor("profile") { info.text(R.id.tv_name) == "Ben" }
        info.click(R.id.tv_sendMsg)
        val chat = follow(info, ConversationActivity::class.java)
        waitFor("title") { chat.text(R.id.tv_title) == "Ben" }
        (find(chat.window.decorView) { it is EditText } as EditText).setText("明天八点装货")
        clickText(chat, "发送")
        // The chat is finished and then paused through the instrumentation on the main thread.
        chat.finish()
        InstrumentationRegistry.getInstrumentation().runOnMainSync { InstrumentationRegistry.getInstrumentation().callActivityOnPause(chat) }

        back(main)
        // rb_left shows the chats, where Ben's conversation lists the last sent text.
        main.click(R.id.rb_left)
        settle()
        assertTrue(texts(main).containsAll(listOf("Ben", "明天八点装货")))
        // A reply delivered through the IM client becomes the shown last message and counts one
        // unread.
        RongIMClient.deliver(Message(ben.user_id, amy.user_id, TextMessage.obtain("好的")))
        waitFor("reply") { texts(main).containsAll(listOf("Ben", "好的")) }
        assertEquals("1", main.text(R.id.rc_unread_message))
        // Deleting the conversation removes its last message from the list.
        clickText(main, "删除")
        settle()
        assertFalse(texts(main).contains("好的"))
    }

    @Test
    fun answersAUserWhoIsNotAPartnerFromTheMessageNotification() {
        val amy = loggedIn(named("13700000521", "Amy"))
        val boss = named("13700000522", "大货主")
        val main = start()
        // The sender is not a partner, so its name comes only from the userInfo on the message.
        RongIMClient.deliver(Message(boss.user_id, amy.user_id, TextMessage.obtain("有货吗").apply { userInfo = UserInfo(boss.user_id, "大货主", null) }))
        waitFor("the notification") { shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications.isNotEmpty() }
        // The single notification's intent opens the conversation.
        shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent.send()
        settle()
        val chat = follow(main, ConversationActivity::class.java)
        settle()
        (find(chat.window.decorView) { it is EditText } as EditText).setText("明天到")
        clickText(chat, "发送")
        assertTrue(texts(chat).any { it.endsWith("明天到") })
    }

    @Test
    fun systemMessagesBadgeListAndPages() {
        val me = loggedIn(named("13700000601", "Amy"))
        val ben = named("13700000602", "Ben")
        // Twelve requests from Ben, noted 第1次 to 第12次, span more than one page of system messages,
        // the newest on the first.
        repeat(12) { post("friend/addFriend", *auth(ben), "friend_id" to me.user_id, "note" to "第${it + 1}次") }
        val main = partnerTab(list = false)
        assertTrue(main.findViewById<View>(R.id.iv_has_unread).isShown)
        assertEquals("好友请求", main.text(R.id.tv_msg))
        main.click(R.id.sys_msg)
        val sys = follow(main, SysMessageActivity::class.java)
        waitFor("page 1") { texts(sys).contains("Ben请求添加您为伙伴：第12次") }
        val list = sys.findViewById<RecyclerView>(R.id.rv_data)
        // Each poll scrolls to the current last row, so pages keep loading until the oldest, 第1次,
        // shows.
        waitFor("page 2") {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            texts(sys).contains("Ben请求添加您为伙伴：第1次")
        }
        settle()
        // All 12 requests are listed exactly once.
        assertEquals(12, list.adapter!!.itemCount)
        clickText(sys, "查看详情")
        // The started screen is read from the shadow rather than followed.
        assertEquals(NewFriendActivity::class.java.name, shadowOf(sys).nextStartedActivity.component!!.className)
        back(main)
        settle()
        // Returning after the messages were read clears the unread mark.
        assertFalse(main.findViewById<View>(R.id.iv_has_unread).isShown)
    }

    @Test
    fun afterARestoreThePartnerTabStillWorks() {
        val me = loggedIn(named("13700000701", "Amy"))
        befriend(me, named("13700000702", "Ben"))
        val state = Bundle()
        // The tab's state is saved and a new main screen is started from it.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(partnerTab(list = false), state)
        val main = start(state)
        partnerTab(main, list = false)
        waitFor("badge") { main.findViewById<View>(R.id.iv_has_unread).isShown }
        assertEquals("好友请求", main.text(R.id.tv_msg))
        main.click(R.id.rb_right)
        waitFor("list") { texts(main).contains("Ben") }
        // the chats restored under the partners are hidden with them, not left showing
        assertFalse(texts(main).contains("暂无会话"))
        main.click(R.id.rb_left)
        main.click(R.id.sys_msg)
        val sys = follow(main, SysMessageActivity::class.java)
        // Ben's acceptance of Amy's request shows as a system message.
        waitFor("message") { texts(sys).contains("Ben已通过您的好友请求") }
    }

    /** Registers [phone] with the nickname [name]. */
    private fun named(phone: String, name: String): UserInfoBean {
        // Returns a second user(phone) lookup made after the nickname update rather than the bean
        // used for it.
        post("my/updateUser", *auth(user(phone)), "type" to "2", "value" to name)
        return user(phone)
    }

    /**
     * The pairs are spread with * into post's arguments, so both the token and user_id go with
     * each request.
     */
    private fun auth(u: UserInfoBean) = arrayOf("accesstoken" to u.accesstoken, "user_id" to u.user_id)

    /** [a] asks [b] to be partners and [b] accepts. */
    private fun befriend(a: UserInfoBean, b: UserInfoBean) {
        // b's passAdd answers the request a has just sent, so it must come second.
        post("friend/addFriend", *auth(a), "friend_id" to b.user_id, "note" to "")
        post("friend/passAdd", *auth(b), "friend_id" to a.user_id)
    }

    /** The 伙伴 tab of the app's main screen, on its partner list (or on its chats). */
    private fun partnerTab(main: MainActivity = start(), list: Boolean = true): MainActivity {
        // partner_rb opens the tab and rb_right then selects its list; without it the tab stays on
        // chats. The default main is started only when none is passed.
        main.click(R.id.partner_rb)
        settle()
        if (list) main.click(R.id.rb_right)
        settle()
        return main
    }

    /** Touches [letter] on the shown index bar. */
    private fun index(main: Activity, letter: String) {
        val bar = find(main.window.decorView) { it.id == R.id.qb_sort }!! as IndexBar
        // Aims at the middle of the letter's slot: with a height of 270 and 27 letters, index 3
        // gives 270 × 3.5 ÷ 27 = 35 px.
        val y = bar.height * (bar.indexs.indexOf(letter) + 0.5f) / bar.indexs.size
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // Down then up at the same spot, centred across the bar.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, bar.width / 2f, y, 0))
        settle()
    }

    /** Clicks the shown text [text] (after the text [after], when given), as a tap on it reaches its row. */
    private fun clickText(activity: Activity, after: String, text: String? = null) {
        // With no text given, seen starts true and the first TextView reading after is matched.
        var seen = text == null
        var view = find(activity.window.decorView) {
            // Once a TextView reading after has been tested, seen stays true for every later view,
            // so the match is the first TextView reading text from there on.
            if (it is TextView && it.text.toString() == after) seen = true
            seen && it is TextView && it.text.toString() == (text ?: after)
        }
        // Walks up from the text to the first view with a click listener, the row or button the
        // tap would reach.
        while (!view!!.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        settle()
    }

    /**
     * Drops empty texts so neighbouring labels can be compared by position.
     */
    private fun shown(activity: Activity) = texts(activity).filter { it.isNotEmpty() }
}

/** The phone's contacts, as ContactMatch reads them (name and number of each phone row). */
class PhoneContacts : ContentProvider() {
    /**
     * Shared by every provider instance, so a test sets it before registering the provider.
     */
    companion object { var rows: List<Array<String>> = listOf() }
    override fun onCreate() = true
    /**
     * Every query ignores uri, selection, args and order and returns all rows under the asked
     * projection; each row must have as many values as the projection has columns, or addRow
     * throws.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply { rows.forEach { addRow(it) } }
    /**
     * Writes go nowhere: no type, nothing inserted, and zero rows deleted or updated.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
