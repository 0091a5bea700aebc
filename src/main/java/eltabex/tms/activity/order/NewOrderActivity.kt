/*
 * Gathers a transport order (loading and unloading addresses, product, planned trip count, price
 * with a unit, a rate and a cycle switch) and submits it through NewOrderPresenter. Chosen
 * addresses and product arrive as "address1", "address2" and "product" extras in onNewIntent and
 * are kept in ad1, ad2 and pb, which the confirm handler then checks. On success the presenter
 * calls newOrder, which posts a message with what 2 through MyApplication and closes the screen.
 * While the keyboard is up, the confirm button is hidden and the page scrolls so et_waste_rate
 * stays visible.
 */
package eltabex.tms.activity.order

import android.content.Intent
import android.graphics.Rect
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.AddressBean
import eltabex.tms.bean.ProductBean
import eltabex.tms.dialog.UniteSelectDialog
import eltabex.tms.modeview.NewOrderView
import eltabex.tms.param.NewOrderParam
import eltabex.tms.presenter.NewOrderPresenter
import eltabex.tms.util.ToastUtil

import kotlinx.android.synthetic.main.activity_new_order.*

class NewOrderActivity : BaseActivity<NewOrderPresenter>(), NewOrderView{

    // Set only in onNewIntent; when it stays null, the order is sent with an empty product id and
    // standard, and the product text is used as the name.
    var pb:ProductBean?=null
    // Loading and unloading addresses; confirm refuses to submit while either is null, then reads
    // address_id with !!, so a chosen address must carry an id.
    var ad1:AddressBean?=null
    var ad2:AddressBean?=null


    override fun initLayout(): Int {
        return R.layout.activity_new_order
    }

    override fun initPresenter() {
        super.initPresenter()
        mPresenter=NewOrderPresenter()
    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        tv_choose_load_address.setOnClickListener {
            // The same chooser serves three pickers: type 0 with request 1001 for loading, type 1
            // with 1002 for unloading, and type 2 with 1003 from the product icon.
            startActivityForResult(Intent(mContext,ChoosePartnerActivity::class.java).putExtra("type",0),1001)
        }
        tv_choose_unload_address.setOnClickListener {
            startActivityForResult(Intent(mContext,ChoosePartnerActivity::class.java).putExtra("type",1),1002)
        }
        iv_right_product.setOnClickListener {
            startActivityForResult(Intent(mContext,ChoosePartnerActivity::class.java).putExtra("type",2),1003)
        }

        tv_confirm.setOnClickListener {
            // Checks run in order, and the first one that fails shows its toast and stops the
            // submit.
            if(ad1==null){
                ToastUtil.show("请选择装货地址")
                return@setOnClickListener
            }
            if(ad2==null){
                ToastUtil.show("请选择卸货地址")
                return@setOnClickListener
            }
            if(TextUtils.isEmpty(tv_choose_product.text.toString())){
                ToastUtil.show("请选择产品")
                return@setOnClickListener
            }
            // Rejects an empty or zero count; "000" parses to 0 and is rejected too.
            if(et_car_count.text.length==0||et_car_count.text.toString().toInt()==0){
                ToastUtil.show("请输入计划车次")
                return@setOnClickListener
            }
            val pname=tv_choose_product.text.toString()
            var pid=""
            var standard=""
            if(pb!=null){
                pid=pb!!.product_id!!
                if(pb!!.standard!=null) {
                    standard= pb!!.standard!!
                }
            }
            // priceUnit goes out as "-1" when no unit was picked, "0" for per ton and "1" for per
            // truck; the cycle switch goes out as "1" or "0".
            mPresenter.newOrder(NewOrderParam(MyApplication.mUserInfo.userinfo.user_id,
                    ad1!!.address_id!!,
                    ad2!!.address_id!!,
                    et_load_note.text.toString(),
                    et_unload_note.text.toString(),
                    pid,
                    pname,
                    standard,
                    et_car_count.text.toString(),
                    et_price.text.toString(),
                    priceUnit.toString(),
                    et_waste_rate.text.toString(),
                    if(cb_open_cycle.isChecked)"1" else "0"))

        }

        et_load_note.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Shows the characters left out of 140; for example, 25 typed characters show 115.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s!=null&&s.isNotEmpty()){
                    tv_textLength1.setText((140-s.length).toString()+"")
                }
            }

        })

        et_unload_note.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s!=null&&s.isNotEmpty()){
                    tv_textLength2.setText((140-s.length).toString()+"")
                }
            }

        })

        tv_unit_price.setOnClickListener {
            showUnitSelect()
        }

        et_car_count.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Caps the count at 999: typing 1234 drops the last digit to give 123. That setText
            // fires this watcher again, but 123 passes, so it stops there, and the cursor is moved
            // back to the end.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s!=null&&s.isNotEmpty()&&s.toString().toInt()>999){
                    et_car_count.setText(s.toString().substring(0,s.length-1))
                    et_car_count.setSelection(et_car_count.text.toString().length)
                }
            }

        })

        // Until a unit is chosen, a tap on the price opens the unit dialog instead of the number
        // keyboard; returning false lets the field still handle the touch.
        et_price.setOnTouchListener { v, event ->
            if(priceUnit==-1){
                showUnitSelect()
            } else {
                showNumberKeyBoard(et_price,false,false)
            }
            false
        }

        et_car_count.setOnTouchListener { v, event ->
            showNumberKeyBoard(et_car_count,false,false)
            false
        }


        et_waste_rate.setOnTouchListener { v, event ->
            showNumberKeyBoard(et_waste_rate,true,false)
            false
        }


        et_waste_rate.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkNumberInput(s,1,et_waste_rate,10)
            }

        })

        // immersionBar may be null, in which case the confirm button never hides.
        immersionBar?.setOnKeyboardListener { isPopup, keyboardHeight ->
            if(isPopup){
                //hide the confirm button while the keyboard is up
                tv_confirm.visibility= View.GONE
            } else {
                tv_confirm.visibility= View.VISIBLE
            }
        }


        // The label follows the state, "开" when on and "关" when off, which matches the "1"/"0"
        // sent on submit.
        cb_open_cycle.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked)cb_open_cycle.text="开"
            else cb_open_cycle.text="关"
        }

    }

    // Built on first use and reused afterwards. Its listener stores any index in priceUnit, but
    // only 0 and 1 relabel tv_unit_price.
    var mDialog: UniteSelectDialog?=null
    var priceUnit = -1

    fun showUnitSelect() {
        if (mDialog == null) {
            mDialog = UniteSelectDialog(mContext)
            mDialog?.setListener(object :UniteSelectDialog.OnSelectListener{
                override fun onSelect(index: Int) {
                    priceUnit=index
                    when(index){
                        0->tv_unit_price.text="元/吨"
                        1->tv_unit_price.text="元/车"
                    }
                }
            })
        }
        mDialog?.show()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Each extra is handled on its own, so one intent may update only the product or only one
        // address.
        if(intent?.getSerializableExtra("product")!=null){
            pb=intent.getSerializableExtra("product") as ProductBean
            tv_choose_product.setText(pb?.name)
        }

        if(intent?.getSerializableExtra("address1")!=null){
            ad1=intent.getSerializableExtra("address1") as AddressBean
            tv_choose_load_address.text=ad1?.company_name
            // Picking an address replaces anything typed in the note with the address's own note.
            et_load_note.setText(ad1?.note)
        }

        if(intent?.getSerializableExtra("address2")!=null){
            ad2=intent.getSerializableExtra("address2") as AddressBean
            tv_choose_unload_address.text=ad2?.company_name
            et_unload_note.setText(ad2?.note)
        }
    }



    override fun newOrder() {
        ToastUtil.show("新建订单成功")
        // Posts the message before closing, so whatever MyApplication forwards it to learns that
        // an order was created.
        val msg = Message.obtain()
        msg.what = 2
        MyApplication.sendMessage(msg)
        onBackPressed()
    }

    /**
     * 键盘弹出或收起时滚动页面
     */
    override fun onShow(isIn:Boolean) {
        super.onShow(isIn)
        // Always scrolls with et_waste_rate as the target field, whichever field has focus.
        scrollWindow(containerView,et_waste_rate,isIn)
    }

    fun scrollWindow(main: View, scroll: View, isIn: Boolean) {
        val r = Rect()
        // Gets the visible part of the window; its bottom is where the field's bottom has to end
        // up.
        main.getWindowVisibleDisplayFrame(r)
        if (isIn) {
            val array = IntArray(2)
            scroll.getLocationInWindow(array)
            // How far the field's bottom lies below the visible frame's bottom; for bottom 1200,
            // field top 1150 and height 100 the page scrolls by 50, and a field in view not at all.
            val y = array[1] + scroll.height - r.bottom
            // Clamped at 0, so a field already in view never scrolls the page the wrong way.
            main.scrollTo(0, Math.max(y, 0))
        } else {
            // When the keyboard hides, the page returns to its top.
            main.scrollTo(0, 0)
        }
    }


}
