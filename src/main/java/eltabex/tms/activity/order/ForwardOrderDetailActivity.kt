/*
 * Shows the details of a forwarded order and lets the user forward it again or delete it. Each
 * onResume asks OrderInfoPresenter for the detail by forward_id, and the presenter replies through
 * forwardDetail, which fills the views and stores the result in bean. The overflow menu depends on
 * that stored bean, so it does nothing until a detail has arrived. A successful delete comes back
 * through delOrder, which tells the rest of the app through MyApplication and then closes the
 * screen.
 */
package eltabex.tms.activity.order

import android.content.Intent
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.adapter.CarSendListAdapter
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.CarBean
import eltabex.tms.bean.OrderBean
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.dialog.ConfirmNoticeDialog
import eltabex.tms.dialog.ForwardOrderDialog
import eltabex.tms.dialog.OrderOptionPopWindow
import eltabex.tms.modeview.OrderInfoView
import eltabex.tms.param.DelOrderParam
import eltabex.tms.presenter.OrderInfoPresenter
import eltabex.tms.util.TimeUtil
import eltabex.tms.util.ToastUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ForwardOrderDetailActivity: BaseActivity<OrderInfoPresenter>(),OrderInfoView {

    /**
     * Both ids stay empty strings when the launching Intent lacks the matching extra.
     */
    var orderId:String=""
    var forward_id:String=""
    /**
     * The popup and the two dialogs are built lazily on first use and then reused while the
     * activity lives.
     */
    var popWindow: OrderOptionPopWindow?=null
    var delDialog: ConfirmNoticeDialog?=null
    var mDialog: ForwardOrderDialog?=null
    /**
     * The last loaded detail, set by updateViews; null until the first forwardDetail reply.
     */
    var bean:OrderBean?=null
    override fun initPresenter() {
        super.initPresenter()
        mPresenter= OrderInfoPresenter()
    }

    override fun getIntentData() {
        super.getIntentData()
        if(intent.getStringExtra("order_id")!=null){
            orderId=intent.getStringExtra("order_id")
        }
        if(intent.getStringExtra("forward_id")!=null){
            forward_id=intent.getStringExtra("forward_id")
        }

    }

    override fun addListeners() {
        super.addListeners()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            // Taps are ignored until a detail has loaded, because the forward and delete actions
            // read bean.
            if(bean!=null){
                if(popWindow==null){
                    popWindow= OrderOptionPopWindow(mContext)
                    // The popup is switched to its delete-only mode before its listener is
                    // attached.
                    popWindow?.onlyDel()
                    popWindow?.setListener(object : OrderOptionPopWindow.PopUpOptionListener {
                        override fun onEdit() {
                        }

                        override fun onForward() {
                            if(mDialog==null){
                                mDialog= ForwardOrderDialog(mContext)
                                // The order type is copied into the dialog only when it is first
                                // built, so a later reload of bean does not change it.
                                mDialog?.setType(bean?.type!!)
                                mDialog?.setListener(object :DialogOptionCallback{
                                    override fun onConfirm() {
                                        // Opens the partner picker with mode 5, the dialog's
                                        // chosen forward type and text, and both ids; a null id
                                        // becomes the text "null" through toString on a nullable
                                        // value.
                                        startActivity(Intent(mContext,ChoosePartnerActivity::class.java).putExtra("type",5).putExtra("forwardtype",mDialog?.getTypeStr()).putExtra("ftypeStr",mDialog?.getContentStr()).putExtra("order_id",bean?.order_id.toString()).putExtra("forward_id",bean?.forward_id.toString()))
                                    }

                                    override fun onCancel() {
                                    }

                                })
                            }
                            mDialog?.show()
                        }

                        override fun onCancel() {
                        }

                        override fun onDel() {
                            if(delDialog==null){
                                delDialog= ConfirmNoticeDialog(mContext)
                                delDialog?.setMsg("该操作不可撤回\n是否删除订单？")
                                delDialog?.setDarkColor()
                            }
                            // The confirm listener is attached again on each delete tap, while the
                            // dialog text and colour are set only once.
                            delDialog?.setListener(object : DialogOptionCallback {
                                override fun onConfirm() {
                                    // The !! throws if no logged-in user info is held; the two
                                    // middle arguments are passed as empty strings and the forward
                                    // record is identified by forward_id.
                                    mPresenter.delOrder(DelOrderParam(MyApplication.mUserInfo?.userinfo?.user_id!!,"","",forward_id))
                                }

                                override fun onCancel() {
                                }

                            })
                            delDialog?.show()
                        }

                    })
                }
                popWindow?.showAtBottom(findViewById(R.id.iv_more))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the screen when the user returns from the partner
        // picker or the car detail screen.
        mPresenter.forwardDetail(forward_id)
    }

    override fun initLayout(): Int {
        return R.layout.activity_forward_order_detail
    }

    override fun exportMail() {

    }

    override fun forwardOrder() {

    }

    override fun cancelOrder() {

    }

    /**
     * Called after the presenter reports a successful delete.
     */
    override fun delOrder() {
        ToastUtil.show("删除成功")
        val msg= Message.obtain()
        // Message code 2 is sent app-wide through MyApplication before this screen finishes.
        msg.what=2
        MyApplication.sendMessage(msg)
        finish()
    }

    override fun orderDetail(result: OrderBean) {

    }

    override fun forwardDetail(result: OrderBean) {
        updateViews(result)
    }

    /**
     * Fills every detail view from one OrderBean; the !! reads of sendUserInfo, addtime, type and
     * the address fields throw if the server leaves them null.
     */
    fun updateViews(bean: OrderBean){
        this.bean=bean
        // The scroll container is made visible only once data exists.
        findViewById<ScrollView>(R.id.scrollView2).visibility= View.VISIBLE
        findViewById<ImageView>(R.id.iv_star1).setImageResource(R.mipmap.iv_forward)
        findViewById<TextView>(R.id.tv_sendUser1).text="转发人："+bean.sendUserInfo!!.name
        findViewById<TextView>(R.id.tv_time1).text=TimeUtil.getTime(bean.addtime!!,"HH:mm yyyy/MM/dd")
        if(TextUtils.isEmpty(bean.forwardTitle)){
            findViewById<TextView>(R.id.tv_forward_title1).visibility=View.GONE
        }else{
            findViewById<TextView>(R.id.tv_forward_title1).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_forward_title1).text="标题："+bean.forwardTitle
        }
        // type containing "1" covers loading, "2" covers unloading
        if(bean.type!!.contains("1")) {
            findViewById<TextView>(R.id.tv_load_address1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_load_address1).text =  ""+bean.loadUserAddress!!.company_name
        }
        // Both branches can run, so a type such as "12" shows both addresses.
        if(bean.type!!.contains("2")){
            findViewById<TextView>(R.id.tv_unload_address1).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_unload_address1).text=""+bean.unloadUserAddress!!.company_name
        }

        findViewById<TextView>(R.id.tv_product1).text= bean.productInfo?.name
        findViewById<TextView>(R.id.tv_product_standard1).text="规格标准："+ bean.productInfo?.standard
        // For example, type "12" shows both weights joined by a slash, "1" shows only the load
        // weight, and "2" only the unload weight; a type with neither digit leaves this text
        // unchanged.
        if(bean.type!!.contains("1")&&bean.type!!.contains("2")){
            findViewById<TextView>(R.id.tv_load_weight1).text=bean.load_weight + "吨 / " + bean.unload_weight+"吨"
        }else if(bean.type!!.contains("1")&&!bean.type!!.contains("2")){
            findViewById<TextView>(R.id.tv_load_weight1).text="装货吨数："+ bean.load_weight + "吨"
        }else if(!bean.type!!.contains("1")&&bean.type!!.contains("2")){
            findViewById<TextView>(R.id.tv_load_weight1).text="卸货吨数："+ bean.unload_weight + "吨"

        }
        // The car list is built only when there is at least one send record.
        if(bean.orderSendList!=null&&bean.orderSendList!!.size>0){
            val dataList = ArrayList<CarBean>()
            // Flattens the cars of every send record into one list, skipping records whose car
            // list is empty.
            bean.orderSendList!!.forEach {
                if(!it.carList.isEmpty()&&dataList!=null){
                    dataList?.addAll(it.carList)
                }
            }
            // Vertical scrolling is turned off so the list lays out at full height and scrolls
            // with the enclosing ScrollView.
            findViewById<RecyclerView>(R.id.rv_data1).layoutManager=object :LinearLayoutManager(mContext){
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            var adapter= CarSendListAdapter(R.layout.item_send_car_list,dataList)
            // Adapter mode follows the same digit test as the weight text: 0 for both, 1 for load
            // only, 2 for unload only, and the default otherwise.
            if(bean.type!!.contains("1")&&bean.type!!.contains("2")){
                adapter?.type=0
            }else if(bean.type!!.contains("1")&&!bean.type!!.contains("2")){
                adapter?.type=1
            }else if(!bean.type!!.contains("1")&&bean.type!!.contains("2")){
                adapter?.type=2
            }
            findViewById<RecyclerView>(R.id.rv_data1).adapter=adapter
            adapter?.onItemClickListener=object : BaseQuickAdapter.OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    // Opens the shipment detail for the tapped car, passing its send_id and this
                    // order's type.
                    startActivity(Intent(mContext,CarShipDetailActivity::class.java).putExtra("send_id",(adapter.getItem(position) as CarBean).send_id).putExtra("forwardType",bean.type))
                }
            }
        }
    }

}
