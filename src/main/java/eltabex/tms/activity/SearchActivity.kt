/*
 * Runs one search screen whose mode comes from the integer extra "type". Order (0), ship order (1)
 * and user (6) searches go through SearchPresenter, while partner (2), car (3) and contact (5)
 * searches filter, on the device, a JSON list passed in the intent. getIntentData must run first,
 * because initViews, onItemClickListner and getDatas all branch on type. initViews installs the
 * adapter that the click handlers and result callbacks later cast back. Results land in olist,
 * plist or clist, the same list objects handed to the adapters, so each path edits the list and
 * then calls notifyDataSetChanged.
 */
package eltabex.tms.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.activity.mine.AddCarActivity
import eltabex.tms.activity.order.ForwardOrderDetailActivity
import eltabex.tms.activity.order.OrderDetailActivity
import eltabex.tms.activity.partner.FriendInfoActivity
import eltabex.tms.activity.partner.PartnerValidateActivity
import eltabex.tms.activity.ship.CarListDetailActivity
import eltabex.tms.activity.ship.ShipOrderDetailActivity
import eltabex.tms.adapter.MyCarAdapter
import eltabex.tms.adapter.OrderListAdapter
import eltabex.tms.adapter.PartnerAdapter
import eltabex.tms.adapter.ShipOrderListAdapter
import eltabex.tms.adapter.SortContactChildAdapter
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.CarBean
import eltabex.tms.bean.MPartnerBean
import eltabex.tms.bean.OrderBean
import eltabex.tms.bean.PartnerBean
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.dialog.MailExportDialog
import eltabex.tms.modeview.SearchView
import eltabex.tms.param.DelOrderParam
import eltabex.tms.param.InviteFriendParam
import eltabex.tms.param.UserSearchParam
import eltabex.tms.presenter.SearchPresenter
import eltabex.tms.result.OrderListResult
import eltabex.tms.result.UserListResult
import eltabex.tms.util.GsonTools
import eltabex.tms.util.ToastUtil

import com.baidu.mobstat.StatService
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.io.Serializable

class SearchActivity : BaseActivity<SearchPresenter>(), SearchView {

    var emptyView: View? = null
    /**
     * Holds the mail-export dialog opened by the most recent export click, so the exportMail
     * callback can dismiss it once the presenter reports success; each click replaces it with a
     * new dialog.
     */
    var mDialog: MailExportDialog? = null
    /**
     * Search mode read in getIntentData; each of the values 0, 1, 2, 3, 5 and 6 picks an adapter,
     * a click handler and a search path.
     */
    var type = 0
    /**
     * Shared by types 0 and 1: it is the list handed to OrderListAdapter or ShipOrderListAdapter,
     * so orderList, shipOrderList and delOrder change the screen by changing this list.
     */
    var olist: MutableList<OrderBean> = ArrayList()
    /**
     * Backs the partner-style adapters of types 2, 5 and 6; the local filters in getDatas and the
     * userSearch callback clear it and refill it before notifying.
     */
    var plist: MutableList<PartnerBean> = ArrayList()
    /**
     * Backs MyCarAdapter for type 3 and is rebuilt by the car filter in getDatas on each search.
     */
    var clist: MutableList<CarBean> = ArrayList()
    /**
     * JSON array from the "partnerList" or "carList" extra, parsed again on every search by types
     * 2, 3, 5 and the type 6 callback; it stays empty when neither extra is sent.
     */
    var datas: String = ""

    val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_search
    }

    override fun onResume() {
        super.onResume()
        // Builds a suffix for the page name from type; onPause repeats the same mapping, so
        // onPageStart and onPageEnd receive the same name, such as the title plus the type 1
        // label. A type outside 0 to 6 leaves the suffix empty, and the title is used alone.
        var s = ""
        when (type) {
            0 -> s = "订单"
            1 -> s = "运单"
            2 -> s = "伙伴"
            3 -> s = "车辆"
            4 -> s = "指派车辆"
            5 -> s = "联系人"
            6 -> s = "平台用户"
        }
        StatService.onPageStart(mContext, title.toString() + s)

    }

    override fun onPause() {
        super.onPause()
        // Must stay identical to the mapping in onResume; if only one side changes, the start and
        // end events carry different page names.
        var s = ""
        when (type) {
            0 -> s = "订单"
            1 -> s = "运单"
            2 -> s = "伙伴"
            3 -> s = "车辆"
            4 -> s = "指派车辆"
            5 -> s = "联系人"
            6 -> s = "平台用户"
        }
        StatService.onPageEnd(mContext, title.toString() + s)
    }

    /**
     * Creates the SearchPresenter that every server search, delete, export, no-disturb, invite and
     * re-take call in this activity goes through.
     */
    override fun initPresenter() {
        super.initPresenter()
        mPresenter = SearchPresenter()
    }

    override fun needCustomerTitle(): Boolean {
        return true
    }

    override fun getIntentData() {
        super.getIntentData()
        // type defaults to 0, the order search, when the extra is absent.
        type = intent.getIntExtra("type", 0)
        // Only a non-null extra overwrites datas, so it keeps its empty default when neither list
        // is sent.
        if (intent.getStringExtra("partnerList") != null) {
            datas = intent.getStringExtra("partnerList")
        }
        // Checked after partnerList, so when both extras are present datas ends up holding the car
        // list.
        if (intent.getStringExtra("carList") != null) {
            datas = intent.getStringExtra("carList")
        }
    }

    override fun initViews() {
        super.initViews()
        (findViewById(R.id.et_content) as EditText).clearFocus()
        (findViewById(R.id.rv_data) as RecyclerView).setLayoutManager(LinearLayoutManager(mContext))
        // Only types 0, 1, 2, 3, 5 and 6 install an adapter here; any other type leaves rv_data
        // without one.
        when (type) {
            0 -> {
                (findViewById(R.id.rv_data) as RecyclerView).setLayoutManager(LinearLayoutManager(mContext))
                // Adds a transparent gap between order cards; the !! needs the drawable resource
                // to resolve.
                var decoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
                var drawable = ContextCompat.getDrawable(mContext, R.drawable.divider_transparent_10)
                decoration.setDrawable(drawable!!)
                (findViewById(R.id.rv_data) as RecyclerView).addItemDecoration(decoration)
                (findViewById(R.id.rv_data) as RecyclerView).setAdapter(OrderListAdapter(R.layout.item_order_swip, olist))
            }
            1 -> {
                (findViewById(R.id.rv_data) as RecyclerView).setLayoutManager(LinearLayoutManager(mContext))
                var decoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
                var drawable = ContextCompat.getDrawable(mContext, R.drawable.divider_transparent_10)
                decoration.setDrawable(drawable!!)
                (findViewById(R.id.rv_data) as RecyclerView).addItemDecoration(decoration)
                (findViewById(R.id.rv_data) as RecyclerView).setAdapter(ShipOrderListAdapter(R.layout.item_order_swip_ship, olist))
            }
            2 -> {
                (findViewById(R.id.rv_data) as RecyclerView).setLayoutManager(LinearLayoutManager(mContext))
                // bindToRecyclerView attaches the adapter to rv_data and records the RecyclerView,
                // which the layout-id form of setEmptyView used in getDatas relies on; the
                // adapter's type field is then set to 2 through the attached adapter.
                PartnerAdapter(R.layout.item_partner, plist).bindToRecyclerView((findViewById(R.id.rv_data) as RecyclerView))
                ((findViewById(R.id.rv_data) as RecyclerView).getAdapter() as PartnerAdapter).type = 2
            }
            3 -> {
                (findViewById(R.id.rv_data) as RecyclerView).setLayoutManager(LinearLayoutManager(mContext))
                var decoration = DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL)
                var drawable = ContextCompat.getDrawable(mContext, R.drawable.divider_transparent_10)
                decoration.setDrawable(drawable!!)
                (findViewById(R.id.rv_data) as RecyclerView).addItemDecoration(decoration)
                // Bound, like the partner adapter, so getDatas can later give it the no-car empty
                // view.
                MyCarAdapter(R.layout.item_car_list_normal, clist).bindToRecyclerView((findViewById(R.id.rv_data) as RecyclerView))
            }
            5 -> {
                (findViewById(R.id.rv_data) as RecyclerView).setLayoutManager(LinearLayoutManager(mContext))
                // Contact rows use the inset divider rather than the transparent gap used by the
                // order and car lists.
                var decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
                var drawable = ContextCompat.getDrawable(this, R.drawable.divider_inset)
                decoration.setDrawable(drawable!!)
                (findViewById(R.id.rv_data) as RecyclerView).addItemDecoration(decoration)
                (findViewById(R.id.rv_data) as RecyclerView).setAdapter(SortContactChildAdapter(R.layout.item_partner_sort, plist))
            }
            6 -> {
                (findViewById(R.id.rv_data) as RecyclerView).setLayoutManager(LinearLayoutManager(mContext))
                var decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
                var drawable = ContextCompat.getDrawable(this, R.drawable.divider_inset)
                decoration.setDrawable(drawable!!)
                (findViewById(R.id.rv_data) as RecyclerView).addItemDecoration(decoration)
                // Same adapter class and list as type 5, but plist is filled by the userSearch
                // callback instead of a local filter.
                var adapter = SortContactChildAdapter(R.layout.item_partner_sort, plist)
                (findViewById(R.id.rv_data) as RecyclerView).setAdapter(adapter)
            }
        }
    }

    override fun addListeners() {
        super.addListeners()
        (findViewById(R.id.toolbar) as Toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        (findViewById(R.id.tv_add) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only the length is checked: an empty box shows a prompt toast and sends nothing,
                // while any non-empty text, even spaces alone, starts a search with isrefresh
                // false.
                var content = (findViewById(R.id.et_content) as EditText).length()
                if (content == 0) {
                    ToastUtil.show("请输入关键字")
                } else {
                    getDatas(false)
                }
            }
        })

        // Wires the row clicks for the current type; it casts the adapter that initViews
        // installed, so it must run after initViews.
        onItemClickListner()
    }

    fun onItemClickListner() {
        // Each branch casts rv_data's adapter to the class initViews chose for the same type, so
        // these two when blocks must stay in step, or the cast fails.
        when (type) {
            0 -> ((findViewById(R.id.rv_data) as RecyclerView).getAdapter() as OrderListAdapter)
                    .setOnItemChildClickListener { adapter, view, position ->
                        when (view.id) {
                            // Order rows open only while state is below 3. A forwarded order
                            // (isForward equal to 1) goes to the forward detail with order_id and
                            // forward_id; any other order goes to the plain detail with order_id
                            // and hasSend.
                            R.id.rl_content -> if ((adapter.data[position] as OrderBean).state < 3) {
                                if ((adapter.data[position] as OrderBean).isForward != null && (adapter.data[position] as OrderBean).isForward == 1) {
                                    startActivity(Intent(mContext, ForwardOrderDetailActivity::class.java).putExtra("order_id", ((adapter.data[position] as OrderBean).order_id.toString() + "")).putExtra("forward_id", ((adapter.data[position] as OrderBean).forward_id.toString() + "")))
                                } else {
                                    startActivity(Intent(mContext, OrderDetailActivity::class.java).putExtra("order_id", ((adapter.data[position] as OrderBean).order_id.toString() + "")).putExtra("hasSend", (adapter.data[position] as OrderBean).hasSend as Serializable?))
                                }
                            }
                            // The row position travels with the request; the presenter returns it
                            // to delOrder, which removes that index from the list.
                            R.id.rl_del -> mPresenter.delOrder(DelOrderParam(mContext.userInfo.user_id, (adapter.data[position] as OrderBean).order_id.toString() + "", (adapter.data[position] as OrderBean).send_id.toString() + "", (adapter.data[position] as OrderBean).forward_id.toString() + ""), position)
                            // Sends the flipped flag: a row with no_disturb 1 sends 0, and any
                            // other value sends 1; noDisturbOrder then stores the value it gets
                            // back.
                            R.id.rl_no_disturb -> mPresenter.noDisturbOrder((adapter.data[position] as OrderBean).send_id.toString() + "", (adapter.data[position] as OrderBean).order_id.toString() + "", if ((adapter.data[position] as OrderBean).no_disturb == 1) 0 else 1, position)
                            // A forwarded order opens its forward detail whatever its state; any
                            // other order opens the car list detail only when state is not 3.
                            R.id.iv_right -> if ((adapter.data[position] as OrderBean).isForward != null && (adapter.data[position] as OrderBean).isForward == 1) {
                                startActivity(Intent(mContext, ForwardOrderDetailActivity::class.java).putExtra("order_id", ((adapter.data[position] as OrderBean).order_id.toString() + "")).putExtra("forward_id", ((adapter.data[position] as OrderBean).forward_id.toString() + "")))
                            } else if ((adapter.data[position] as OrderBean).state != 3) {
                                startActivity(Intent(mContext, CarListDetailActivity::class.java).putExtra("send_id", ((adapter.data[position] as OrderBean).send_id.toString() + "")).putExtra("order_id", ((adapter.data[position] as OrderBean).order_id.toString() + "")))
                            }
                            // export the order by mail
                            R.id.rl_res_del -> {
                                // A fresh dialog is made for each click and kept in mDialog.
                                // Confirm reads the address typed in the dialog at that moment and
                                // exports this row's order_id. The dialog closes on cancel, or in
                                // exportMail after success.
                                mDialog = MailExportDialog(mContext)
                                if (mDialog != null) {
                                    mDialog!!.setCallback(object : DialogOptionCallback {
                                        override fun onCancel() {
                                            if (mDialog != null) {
                                                mDialog!!.dismiss()
                                            }
                                        }

                                        override fun onConfirm() {
                                            mPresenter.exportMail(mDialog?.getMail()!!, (adapter.data[position] as OrderBean).order_id.toString() + "")
                                        }
                                    })
                                }
                                if (mDialog != null) {
                                    mDialog!!.show()
                                }
                            }
                        }
                    }
            1 -> ((findViewById(R.id.rv_data) as RecyclerView).getAdapter() as ShipOrderListAdapter)
                    .setOnItemChildClickListener { adapter, view, position ->
                        when (view.id) {
                            // Ship rows also open only below state 3, and they pass both order_id
                            // and send_id to the ship detail.
                            R.id.rl_content -> if ((adapter.data[position] as OrderBean).state < 3) {
                                startActivity(Intent(mContext, ShipOrderDetailActivity::class.java).putExtra("order_id", ((adapter.data[position] as OrderBean).order_id.toString() + "")).putExtra("send_id", ((adapter.data[position] as OrderBean).send_id.toString() + "")))
                            }
                            R.id.rl_del -> mPresenter.delOrder(DelOrderParam(mContext.userInfo.user_id, (adapter.data[position] as OrderBean).order_id.toString() + "", (adapter.data[position] as OrderBean).send_id.toString() + "", (adapter.data[position] as OrderBean).forward_id.toString() + ""), position)
                            // Opens the map with type 3, the loading coordinates as lat/lon and
                            // the unloading ones as lat1/lon1; a missing address sends null for
                            // its pair.
                            R.id.iv_right -> if ((adapter.data[position] as OrderBean).state != 3) {
                                var loadUserAddress = (adapter.data[position] as OrderBean).loadUserAddress
                                var unLoaduserAddress = (adapter.data[position] as OrderBean).unloadUserAddress;
                                startActivity(Intent(mContext, MapViewActivity::class.java).putExtra("type", 3).putExtra("lat", loadUserAddress?.latitude as Serializable?).putExtra("lon", loadUserAddress?.longtitude as Serializable?).putExtra("lat1", unLoaduserAddress?.latitude as Serializable?).putExtra("lon1", unLoaduserAddress?.longtitude as Serializable?))
                            }
                            // take the order again
                            R.id.rl_res_del -> mPresenter.receiveAgain((adapter.data[position] as OrderBean).send_id.toString() + "")
                        }
                    }
            // Partner rows react to a tap on the whole row, not a child view, and open the friend
            // profile by user_id.
            2 -> ((findViewById(R.id.rv_data) as RecyclerView).getAdapter() as PartnerAdapter)
                    .setOnItemClickListener { adapter, view, position ->

                        startActivity(Intent(mContext, FriendInfoActivity::class.java)
                                .putExtra("user_id", (adapter.getItem(position) as PartnerBean).user_id))
                    }
            // Any child click on a car row opens AddCarActivity with the tapped car passed as a
            // Serializable under "car"; the clicked view's id is not checked.
            3 -> ((findViewById(R.id.rv_data) as RecyclerView).getAdapter() as MyCarAdapter)
                    .setOnItemChildClickListener { adapter, view, position ->
                        var bean = adapter.getItem(position) as CarBean
                        val bundle = Bundle()
                        bundle.putSerializable("car", bean)
                        startActivity(Intent(mContext, AddCarActivity::class.java).putExtras(bundle))

                    }
            5 -> {
                ((findViewById(R.id.rv_data) as RecyclerView).getAdapter() as SortContactChildAdapter)
                        .setOnItemChildClickListener { adapter, view, position ->
                            when (view.id) {
                                R.id.tv_state -> {
                                    var adapter = (findViewById(R.id.rv_data) as RecyclerView).getAdapter() as SortContactChildAdapter
                                    var bean = adapter.getData().get(position) as PartnerBean
                                    // state 0 sends an invite to the partner's phone, which must
                                    // be non-null for the !!; state 1 opens validation with the
                                    // user_id and the whole bean; any other state does nothing.
                                    when (bean.state) {
                                        0 -> //invite partner
                                            mPresenter.inviteFriend(InviteFriendParam(MyApplication.mUserInfo.userinfo.user_id, bean.phone!!))
                                        1 ->                             //validate partner
                                            startActivity(Intent(mContext, PartnerValidateActivity::class.java).putExtra("user_id", bean.user_id).putExtras(Bundle().apply { putSerializable("partnerInfo", bean) }))
                                    }
                                }
                            }
                        }
            }
            6 -> {
                ((findViewById(R.id.rv_data) as RecyclerView).getAdapter() as SortContactChildAdapter)
                        .setOnItemChildClickListener { adapter, view, position ->
                            when (view.id) {
                                R.id.tv_state -> {
                                    var adapter = (findViewById(R.id.rv_data) as RecyclerView).getAdapter() as SortContactChildAdapter
                                    var bean = adapter.getData().get(position) as PartnerBean
                                    // Same as type 5, except that no invite goes out when the
                                    // row's phone equals the signed-in user's phone.
                                    when (bean.state) {
                                        0 -> //invite partner
                                            if (!(bean.phone).equals(userInfo.phone))
                                                mPresenter.inviteFriend(InviteFriendParam(MyApplication.mUserInfo.userinfo.user_id, bean.phone!!))
                                        1 ->                             //validate partner
                                            startActivity(Intent(mContext, PartnerValidateActivity::class.java).putExtra("user_id", bean.user_id).putExtras(Bundle().apply { putSerializable("partnerInfo", bean) }))
                                    }
                                }
                            }
                        }
            }
        }
    }

    /**
     * Runs the search for the current type with the text in et_content; isrefresh reaches only the
     * presenter calls of types 0, 1 and 6, and the local filters ignore it.
     */
    fun getDatas(isrefresh: Boolean) {
        when (type) {
            // Types 0 and 1 call the presenter with the fixed first argument 1 and the raw
            // keyword; results come back through orderList or shipOrderList.
            0 -> mPresenter.orderList(1, (findViewById(R.id.et_content) as EditText).text.toString(), isrefresh)
            1 -> mPresenter.shipOrderList(1, (findViewById(R.id.et_content) as EditText).text.toString(), isrefresh)
            2 -> {
                plist.clear()
                // The partner JSON is a list of groups whose list field holds the partners. A
                // partner matches when its name, name_note, real_name or phone contains the
                // keyword, matching case exactly. For the keyword "138", a partner with phone
                // "13800000000" matches even if no name does.
                var pbeanList = GsonTools.changeGsonToList<MPartnerBean>(datas, MPartnerBean::class.java)
                if (pbeanList != null && pbeanList.size > 0)
                    for (item in pbeanList) {
                        if (item.list != null)
                            for (partner in item.list!!) {
                                if (partner.name.contains((findViewById(R.id.et_content) as EditText).text.toString())
                                        || partner.name_note.contains((findViewById(R.id.et_content) as EditText).text.toString())
                                        || partner.real_name.contains((findViewById(R.id.et_content) as EditText).text.toString())
                                        || partner.phone.contains((findViewById(R.id.et_content) as EditText).text.toString())) {
                                    plist.add(partner)
                                }
                            }
                    }
                // The signed-in user is appended as one extra row, under a fixed display name,
                // when their name, phone or real name contains the keyword; only user_id, avatar
                // and phone are copied into that row.
                if (userInfo.getName().contains((findViewById(R.id.et_content) as EditText).text.toString())
                        || userInfo.getPhone().contains((findViewById(R.id.et_content) as EditText).text.toString())
                        || userInfo.getReal_name().contains((findViewById(R.id.et_content) as EditText).text.toString())) {
                    var partnerBean = PartnerBean()
                    partnerBean.user_id = userInfo.getUser_id()
                    partnerBean.avater_url = userInfo.getAvatarUrl()
                    partnerBean.name = "我自己"
                    partnerBean.phone = userInfo.getPhone()
                    plist.add(partnerBean)
                }
                ((findViewById(R.id.rv_data) as RecyclerView).getAdapter() as PartnerAdapter).setEmptyView(R.layout.empty_view_no_account)
                (findViewById(R.id.rv_data) as RecyclerView).getAdapter().notifyDataSetChanged()
            }
            3 -> {
                // Matches on plate, trailer plate, driver name or assistant driver name; datas
                // must parse to a car list here, since the loop uses the parsed result directly.
                clist!!.clear()
                for (car in GsonTools.changeGsonToList<CarBean>(datas, CarBean::class.java)) {
                    if (car.car_num.contains((findViewById(R.id.et_content) as EditText).text.toString())
                            || car.car_num_gua.contains((findViewById(R.id.et_content) as EditText).text.toString())
                            || car.driver_name.contains((findViewById(R.id.et_content) as EditText).text.toString())
                            || car.assistant_driver_name.contains((findViewById(R.id.et_content) as EditText).text.toString())) {
                        clist!!.add(car)
                    }

                }
                ((findViewById(R.id.rv_data) as RecyclerView).getAdapter() as MyCarAdapter).setEmptyView(R.layout.empty_view_no_car)
                (findViewById(R.id.rv_data) as RecyclerView).getAdapter().notifyDataSetChanged()
            }
            // Same matching as type 2, but with no self row and no empty view set.
            5 -> {
                plist.clear()
                var pbeanList = GsonTools.changeGsonToList<MPartnerBean>(datas, MPartnerBean::class.java)
                if (pbeanList != null && pbeanList.size > 0)
                    for (item in pbeanList) {
                        if (item.list != null)
                            for (partner in item.list!!) {
                                if (partner.name.contains((findViewById(R.id.et_content) as EditText).text.toString())
                                        || partner.name_note.contains((findViewById(R.id.et_content) as EditText).text.toString())
                                        || partner.real_name.contains((findViewById(R.id.et_content) as EditText).text.toString())
                                        || partner.phone.contains((findViewById(R.id.et_content) as EditText).text.toString())) {
                                    plist.add(partner)
                                }

                            }
                    }
                (findViewById(R.id.rv_data) as RecyclerView).getAdapter().notifyDataSetChanged()
            }
            // Sends the current user id and the keyword to the server; userSearch then merges in
            // matching local partners.
            6 -> mPresenter.userSearch(UserSearchParam(MyApplication.mUserInfo.userinfo.user_id, (findViewById(R.id.et_content) as EditText).text.toString()), isrefresh)
        }
    }

    /**
     * Replaces olist with the returned orders; the adapter holds the same list, so notifying is
     * enough to redraw.
     */
    override fun orderList(m: OrderListResult) {
        olist.clear()
        olist.addAll(m.getOrderList())
        ((findViewById(R.id.rv_data) as RecyclerView).getAdapter() as OrderListAdapter).notifyDataSetChanged()
    }

    /**
     * Same replacement for the ship list, drawn by ShipOrderListAdapter.
     */
    override fun shipOrderList(m: OrderListResult) {
        olist.clear()
        olist.addAll(m.getOrderList())
        ((findViewById(R.id.rv_data) as RecyclerView).getAdapter() as ShipOrderListAdapter).notifyDataSetChanged()
    }

    /**
     * Shows a toast only; the row's state is not changed here, so the row keeps its invite state
     * until the list is searched again.
     */
    override fun inviteFriend() {
        ToastUtil.show("邀请发送成功")
    }

    override fun userSearch(m: UserListResult) {
        // Server hits are marked with isShowRegistState false before they are listed.
        plist.clear()
        for (item in m.userlist) {
            item.isShowRegistState = false
        }
        plist.addAll(m.userlist)
        // Appends local partners whose state is 0 and that match the keyword as in the type 2
        // filter, so a partner the server did not return can still be listed and invited.
        var pbeanList = GsonTools.changeGsonToList<MPartnerBean>(datas, MPartnerBean::class.java)
        if (pbeanList != null && pbeanList.size > 0)
            for (item in pbeanList) {
                if (item.list != null)
                    for (partner in item.list!!) {
                        if (partner.state == 0 && (partner.name.contains((findViewById(R.id.et_content) as EditText).text.toString())
                                        || partner.name_note.contains((findViewById(R.id.et_content) as EditText).text.toString())
                                        || partner.real_name.contains((findViewById(R.id.et_content) as EditText).text.toString())
                                        || partner.phone.contains((findViewById(R.id.et_content) as EditText).text.toString()))) {
                            plist.add(partner)
                        }
                    }
            }
        // Type 6 sets no adapter empty view. An empty merged list hides rv_data and shows the
        // empty_view layout instead, and the reverse happens when there are rows.
        if (plist.isEmpty()) {
            (findViewById(R.id.empty_view) as LinearLayout).setVisibility(View.VISIBLE)
            (findViewById(R.id.rv_data) as RecyclerView).setVisibility(View.GONE)
        } else {
            (findViewById(R.id.empty_view) as LinearLayout).setVisibility(View.GONE)
            (findViewById(R.id.rv_data) as RecyclerView).setVisibility(View.VISIBLE)

        }
        (findViewById(R.id.rv_data) as RecyclerView).getAdapter().notifyDataSetChanged()
    }

    /**
     * Success callback for the export started from the dialog; it closes the dialog kept in
     * mDialog, if one exists.
     */
    override fun exportMail() {
        if (mDialog != null)
            mDialog!!.dismiss()
        ToastUtil.show("导出成功")
    }

    override fun receiveAgain() {
        ToastUtil.show("接单成功")
        // After taking an order again, the ship list reloads with the typed keyword.
        getDatas(true)
    }

    /**
     * The parameter type is the new no_disturb value and shadows the field, so this.type picks the
     * list: 0 edits the order list, and any other value edits the ship list. The row at position
     * takes the new value, and the list redraws.
     */
    override fun noDisturbOrder(type: Int, position: Int) {
        when (type) {
            0 -> ToastUtil.show("已关闭免打扰")
            1 -> ToastUtil.show("已开启免打扰")
        }
        if (this.type == 0) {
            ((findViewById(R.id.rv_data) as RecyclerView).getAdapter() as OrderListAdapter)
                    .getData()
                    .get(position)
                    .no_disturb = type
            val adapter = (findViewById(R.id.rv_data) as RecyclerView).getAdapter() as OrderListAdapter
            adapter?.notifyDataSetChanged()
        } else {
            ((findViewById(R.id.rv_data) as RecyclerView).getAdapter() as ShipOrderListAdapter)
                    .getData()
                    .get(position)
                    .no_disturb = type
            val adapter = (findViewById(R.id.rv_data) as RecyclerView).getAdapter() as ShipOrderListAdapter
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Removes the row at the position captured at click time from the adapter's data, which is
     * olist, then redraws; type 0 uses the order adapter and any other type the ship adapter.
     */
    override fun delOrder(position: Int) {
        if (type == 0) {
            val adapter = (findViewById(R.id.rv_data) as RecyclerView).getAdapter() as OrderListAdapter
            adapter?.getData()?.removeAt(position)
            adapter?.notifyDataSetChanged()
        } else {
            val adapter = (findViewById(R.id.rv_data) as RecyclerView).getAdapter() as ShipOrderListAdapter
            adapter?.getData()?.removeAt(position)
            adapter?.notifyDataSetChanged()
        }
    }
}
