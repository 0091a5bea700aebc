/*
 * Reads every phone number from the device contacts and sends them as JSON, with the user id, to
 * the presenter on creation. The matched list comes back in contactList and refills the list the
 * adapter holds. The index bar scrolls that list to a letter's first row. Search hands
 * SearchActivity a JSON copy of the list as it is at the time of the tap. A tap on a contact
 * either sends an invite or opens partner validation.
 */
package eltabex.tms.activity.partner

import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.support.v7.widget.LinearLayoutManager

import eltabex.tms.R
import eltabex.tms.activity.SearchActivity
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.adapter.SortContactAdapter
import eltabex.tms.bean.ContactBean
import eltabex.tms.bean.MPartnerBean
import eltabex.tms.bean.PartnerBean
import eltabex.tms.customview.IndexBar
import eltabex.tms.modeview.ContactMatchView
import eltabex.tms.param.ContactMatchParam
import eltabex.tms.param.InviteFriendParam
import eltabex.tms.presenter.ContactMatchPresenter
import eltabex.tms.result.ContactResult
import eltabex.tms.util.GsonTools
import eltabex.tms.util.ToastUtil

import kotlinx.android.synthetic.main.activity_contact_match.*

/**
 * The phone's contacts matched against the platform's users, A–Z: unregistered ones can be
 * invited, registered ones added as partners.
 */
class ContactMatchActivity : BaseActivity<ContactMatchPresenter>(), ContactMatchView {

    // The 27 entries the index bar shows, in this order; "#" is treated as the top of the list.
    private val LETTERS = arrayOf(
            "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    )
    // Shared by reference with the adapter and serialized for search; it stays empty until
    // contactList arrives.
    var list: MutableList<MPartnerBean> = mutableListOf()
    var adapter: SortContactAdapter? = null

    override fun initLayout(): Int = R.layout.activity_contact_match

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = ContactMatchPresenter()
    }

    override fun initViews() {
        super.initViews()
        adapter = SortContactAdapter(R.layout.item_sort_partner, list)
        rv_data.layoutManager = LinearLayoutManager(mContext)
        rv_data.adapter = adapter
        qb_sort.indexs = LETTERS
        qb_sort.setSelectedIndexTextView(tv_index)
    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        rl_search.setOnClickListener {
            // Type 5 plus a snapshot of the current list: rows loaded after the tap are not in it.
            startActivity(Intent(mContext, SearchActivity::class.java).putExtra("type", 5).putExtra("partnerList", GsonTools.createGsonString(list)))
        }
        qb_sort.setOnIndexChangedListener(object : IndexBar.OnIndexChangedListener {
            override fun onIndexChanged(letter: String) {
                // "#" goes to the top; a letter without contacts leaves the list where it is.
                val position = if (letter == "#") 0 else adapter!!.getSortIndex(letter)
                if (position >= 0) {
                    (rv_data.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
                }
            }
        })
        adapter?.setListener(object : SortContactAdapter.OnChildChildItemClickListener {
            override fun onChildItemClick(p: PartnerBean, sortKey: String, position: Int) {
                // 0: not registered, invite; 1: registered, ask to add; 2: already a partner.
                when (p.state) {
                    0 -> mPresenter.inviteFriend(InviteFriendParam(userInfo.user_id, p.phone))
                    // The screen gets the contact's user_id and the whole PartnerBean as a
                    // Serializable extra.
                    1 -> startActivity(Intent(mContext, PartnerValidateActivity::class.java).putExtra("user_id", p.user_id)
                            .putExtras(Bundle().apply { putSerializable("partnerInfo", p) }))
                }
            }
        })
    }

    override fun requestOnCreate() {
        super.requestOnCreate()
        // The contacts are read synchronously, before the request is built. The query needs the
        // contacts read permission already granted, because the provider refuses it otherwise.
        mPresenter.contactList(ContactMatchParam(userInfo.user_id, GsonTools.createGsonString(readContacts())))
    }

    /**
     * Name and number of every phone number in the contacts; numbers are sent without spaces.
     */
    fun readContacts(): List<ContactBean> {
        val contacts = mutableListOf<ContactBean>()
        // The projection makes column 0 the name and column 1 the number. A contact with two
        // numbers yields two entries, and a null cursor yields an empty list.
        val cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
                null, null, null)
        // use closes the cursor even when a read throws.
        cursor?.use {
            while (it.moveToNext()) {
                val contact = ContactBean()
                contact.name = it.getString(0)
                // Only spaces are removed: "12 34 56" becomes "123456", while dashes or a leading
                // "+" stay.
                contact.phone = it.getString(1)?.replace(" ", "")
                contacts.add(contact)
            }
        }
        return contacts
    }

    override fun contactList(result: ContactResult) {
        // The adapter holds this list, so it is refilled in place.
        list.clear()
        list.addAll(result.partnerlist)
        adapter?.notifyDataSetChanged()
    }

    override fun inviteFriend() {
        ToastUtil.show("邀请发送成功")
    }
}
