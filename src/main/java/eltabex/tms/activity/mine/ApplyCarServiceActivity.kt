/*
 * Collects a car-service application (company name, service type, business hours, address and
 * phone), checks it on confirm and passes it to ApplyCarServicePresenter. The type comes from a
 * ChooseTypeDialog, the hours from two chained time pickers, and the address and coordinates from
 * MapChooseActivity through onActivityResult. The fields hold the picked values between these
 * callbacks, and submit reads them along with the EditTexts. The address check means a map result
 * must arrive before the form can be sent.
 */
package eltabex.tms.activity.mine

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.amap.LocationBean
import eltabex.tms.application.MyApplication
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.dialog.ChooseTypeDialog
import eltabex.tms.modeview.ApplyCarServiceView
import eltabex.tms.param.ApplyCarServiceParam
import eltabex.tms.presenter.ApplyCarServicePresenter
import eltabex.tms.util.TimeUtil
import eltabex.tms.util.ToastUtil

import com.bigkoo.pickerview.TimePickerView

class ApplyCarServiceActivity:BaseActivity<ApplyCarServicePresenter>(),ApplyCarServiceView {

    var mDialog          : ChooseTypeDialog?              = null
    var timePv1          : TimePickerView?                = null
    var timePv2          : TimePickerView?                = null
    /**
     * Defaults to 1, so the first type is sent if the dialog is never confirmed; each value n maps
     * to serviceTypes entry n minus one.
     */
    var serviceType      : Int                            = 1
    var serviceTypes     : MutableList<String>            = mutableListOf()
    var address          : String                         = ""
    var longtitude       : Double?                        = 0.0
    var latitude         : Double?                        = 0.0
    var startTime        : String                         = ""
    var endTime          : String                         = ""

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = ApplyCarServicePresenter()
    }

    override fun initViews() {
        super.initViews()
        // Order matters: selection 1, 2 and 3 show these three entries in turn, because the label
        // is read at index mSelect-1.
        serviceTypes.add("蒸罐服务")
        serviceTypes.add("车辆维修")
        serviceTypes.add("吃饭住宿")
    }

    override fun addListeners() {
        super.addListeners()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener{
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_choose_tank).setOnClickListener {
            // The dialog is built once and reused, so the listener is attached only on the first
            // tap.
            if (mDialog==null){
                mDialog = ChooseTypeDialog(mContext)
                mDialog?.setListener(object : DialogOptionCallback{
                    override fun onConfirm() {
                        serviceType = mDialog?.mSelect!!
                        // mSelect is read as 1-based here; a value of 0 or above 3 would fall
                        // outside the three entries of serviceTypes.
                        findViewById<TextView>(R.id.tv_choose_tank).text = serviceTypes[mDialog?.mSelect!!-1]
                    }

                    override fun onCancel() {
                    }

                })
            }
            mDialog?.show()
        }
        findViewById<TextView>(R.id.tv_choose_time).setOnClickListener {
            if (timePv1==null){
                // Picking a start time opens the end picker straight away, so an end time is asked
                // for after every start pick; both pickers are created once and then reused.
                timePv1 = getTimePickerView("选择开始时间",null,TimePickerView.OnTimeSelectListener{date, v ->
                    startTime = TimeUtil.getTimeFormat(date,"HH:mm")
                    findViewById<TextView>(R.id.tv_choose_time).text = startTime+"-"
                    if (timePv2==null){
                        timePv2 = getTimePickerView("选择结束时间",null,TimePickerView.OnTimeSelectListener{date, v ->
                            endTime = TimeUtil.getTimeFormat(date,"HH:mm") 
                            // The field then reads like 08:30-18:00, and this whole text, not
                            // startTime and endTime, is what gets submitted.
                            findViewById<TextView>(R.id.tv_choose_time).text = startTime+"-"+endTime
                        })
                    }
                    timePv2?.show()
                })
            }
            timePv1?.show()
        }
        findViewById<TextView>(R.id.tv_choose_address).setOnClickListener {
            // The result is handled in onActivityResult, which checks only the result code and not
            // this 1001 request code.
            startActivityForResult(Intent(mContext , MapChooseActivity::class.java),1001)
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { 
            // Branches are tried in order and only the first failing check is shown; the request
            // is sent only when every check passes.
            when{
                findViewById<EditText>(R.id.et_company_name).text.isEmpty() -> {ToastUtil.show("请输入公司名称")}
                address.isEmpty() -> {ToastUtil.show("请选择地址")}
                findViewById<EditText>(R.id.et_phone).text.isEmpty() -> {ToastUtil.show("请输入联系电话")}
                (findViewById<EditText>(R.id.et_phone).text.startsWith("0")||findViewById<EditText>(R.id.et_phone).text.startsWith("1"))&&findViewById<EditText>(R.id.et_phone).text.length<11 ->{
                    // A number that starts with 0 or 1 is rejected only when it is shorter than 11
                    // characters. For example, the 10-digit 0123456789 fails while 01234567890
                    // passes.
                    ToastUtil.show("请输入正确的联系电话")
                }
                // Checks both the literal prompt text and startTime. If the end picker is
                // dismissed without a choice, endTime stays empty and is caught by the next
                // branch.
                findViewById<TextView>(R.id.tv_choose_time).text.toString().equals("请选择营业时间") || startTime.isEmpty() -> {ToastUtil.show("请选择营业时间")}
                endTime.isEmpty() -> {ToastUtil.show("请选择结束时间")}
                else -> mPresenter.applyCarService(ApplyCarServiceParam(MyApplication.mUserInfo.userinfo.user_id,serviceType.toString(),findViewById<EditText>(R.id.et_company_name).text.toString(),findViewById<TextView>(R.id.tv_choose_time).text.toString(),findViewById<EditText>(R.id.et_phone).text.toString(),address,longtitude,latitude))
            }
        }
        // The phone number must start with 0 or 1; the first digit decides the maximum length
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // A first character other than 0 or 1 is wiped at once. That setText re-enters this
            // method with an empty string, which matches none of the checks. The length filter is
            // then set to 12 for numbers starting with 0 and to 11 for numbers starting with 1.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!=null){
                    if (s.length==1&&!s.toString().equals("0")&&!s.toString().equals("1")){
                        findViewById<EditText>(R.id.et_phone).setText("")
                    }
                    if (s.toString().startsWith("0")){
                        findViewById<EditText>(R.id.et_phone).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(12))
                    }
                    if (s.toString().startsWith("1")){
                        findViewById<EditText>(R.id.et_phone).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                    }
                }
            }
        })
    }

    override fun initLayout(): Int {
        return R.layout.activity_apply_car_service
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode==Activity.RESULT_OK){
            // The map screen must return a LocationBean under the key loc; if no data comes back,
            // the !! throws.
            var location = data?.getSerializableExtra("loc")!! as LocationBean
            longtitude = location.lon
            latitude = location.lat
            findViewById<TextView>(R.id.tv_choose_address).text = location.title
            // The parts are joined without separators for the request, while the field shows only
            // the title.
            address = "${location.province}${location.city}${location.area}${location.content}"
        }
    }

    /**
     * Reached through ApplyCarServiceView; it ends this screen after the toast, returning to the
     * screen that opened it.
     */
    override fun applyCarService() {
        ToastUtil.show("提交成功，等待审核")
        finish()
    }
}
