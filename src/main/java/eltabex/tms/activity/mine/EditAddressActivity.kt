/*
 * Edits a saved address, or adds a new one when no AddressBean arrives in the "address" extra. The
 * location is held in six string fields, which are filled from the bean in edit mode and replaced
 * by the map picker's result. Those fields, the form inputs and the private flag then go into an
 * AddAddressParam sent to the presenter's addAddress or editAddress. Delete asks for confirmation
 * through a dialog first. The presenter's success callbacks show a toast and close the screen;
 * initViews relies on addressBean having already been set by getIntentData.
 */
package eltabex.tms.activity.mine

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.amap.LocationBean
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.AddressBean
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.dialog.ConfirmNoticeDialog
import eltabex.tms.modeview.AddressView
import eltabex.tms.param.AddAddressParam
import eltabex.tms.presenter.AddressPresenter
import eltabex.tms.result.AddressListResult
import eltabex.tms.util.ToastUtil

import kotlinx.android.synthetic.main.activity_edit_address.*

class EditAddressActivity : BaseActivity<AddressPresenter>(), AddressView {

    // 标记 如果带了数据 就是进入编辑界面
    var addressBean: AddressBean? = null

    // Built on the first delete tap and reused for every later tap, so its listener stays bound to
    // the addressBean present then.
    var dialog: ConfirmNoticeDialog? = null

    // These start empty and are sent exactly as held. Adding without picking a place on the map
    // therefore submits empty location strings.
    var province = ""
    var city = ""
    var area = ""
    var address = ""
    var longtitude = ""
    var latitude = ""

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = AddressPresenter()
    }

    override fun getIntentData() {
        super.getIntentData()
        // A missing extra leaves addressBean null, and null is what selects add mode everywhere
        // below.
        if(null != intent.getSerializableExtra("address")){
            addressBean = intent.getSerializableExtra("address") as AddressBean
        }
    }

    override fun initViews() {
        super.initViews()

        if(addressBean == null){
            iv_del.visibility = View.GONE
            tv_title.text = "新增地址"
            tv_confirm.text = "确定添加"
        }else{
            iv_del.visibility = View.VISIBLE
            tv_title.text = "修改地址"
            tv_confirm.text = "确定修改"

            // Copied into the fields so that saving an edit without reopening the map resubmits
            // the address's existing location.
            province = addressBean!!.province_name!!
            city = addressBean!!.city_name!!
            area = addressBean!!.area_name!!
            address = addressBean!!.address!!
            longtitude = addressBean!!.longtitude.toString()
            latitude = addressBean!!.latitude.toString()

            et_company_name.setText(addressBean!!.company_name)
            tv_address.text = addressBean!!.address
            et_note.setText(addressBean!!.note)
            // The counter shows how much of 140 characters is left: a 20-character note shows 120.
            // A null note leaves the counter at its layout default.
            if(addressBean!!.note != null){
                tv_textLength.text = (140 - addressBean!!.note!!.length).toString()
            }
            // An isprivate of 1 checks the box; on submit the box is sent back as "1" or "0".
            cb_private.isChecked = addressBean!!.isprivate == 1
        }
    }

    override fun addListeners() {
        super.addListeners()

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        tv_address.setOnClickListener {
            // Passes the bean's coordinates so the map can open on them; in add mode both extras
            // are null.
            startActivityForResult(
                Intent(mContext,MapChooseActivity::class.java)
                    .putExtra("lon",addressBean?.longtitude)
                    .putExtra("lat",addressBean?.latitude),
                1001)
        }

        iv_del.setOnClickListener {
            if(dialog == null){
                dialog = ConfirmNoticeDialog(mContext!!)
                dialog?.setMsg("确定删除之后，将无法撤销")
                dialog?.setDarkColor()
                dialog?.setCanceledOnTouchOutside(true)
                // On confirm, sends the user id and the bean's address_id as text; the result
                // arrives in delAddress. Cancel does nothing further.
                dialog?.setListener(object : DialogOptionCallback{
                    override fun onConfirm() {
                        mPresenter.delAddress(MyApplication.mUserInfo.userinfo.user_id,
                            addressBean?.address_id.toString()
                        )
                    }

                    override fun onCancel() {

                    }

                })
            }

            dialog?.show()
        }

        tv_confirm.setOnClickListener {
            if(addressBean == null){
                // Add mode passes an empty string as the address id, where edit mode passes the
                // bean's address_id.
                mPresenter.addAddress(AddAddressParam(
                    MyApplication.mUserInfo.userinfo.user_id,
                    "",
                    et_company_name.text.toString(),
                    province, city, area, address,
                    if(cb_private.isChecked) "1" else "0" ,
                    longtitude,latitude,
                    et_note.text.toString()
                ))
            }else{
                mPresenter.editAddress(AddAddressParam(
                    MyApplication.mUserInfo.userinfo.user_id,
                    addressBean!!.address_id!!,
                    et_company_name.text.toString(),
                    province, city, area, address,
                    if(cb_private.isChecked) "1" else "0" ,
                    longtitude,latitude,
                    et_note.text.toString()
                ))
            }
        }

        et_note.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Recomputed on every keystroke from the whole current text, so pasting or
                // deleting keeps the counter in step.
                if(null != s){
                    tv_textLength.text = (140 - s.length).toString()
                }
            }
        })
    }

    override fun initLayout(): Int {
        return R.layout.activity_edit_address
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Replaces all five location fields at once from the returned LocationBean. The label
        // shows the record's title, but the content is what gets stored and sent as the address.
        if(resultCode == Activity.RESULT_OK){
            var record = data?.getSerializableExtra("loc")!! as LocationBean

            province = record.province
            city = record.city
            area = record.area
            longtitude = record.lon.toString()
            latitude = record.lat.toString()

            tv_address.text = record.title
            address = record.content
        }
    }

    override fun addressList(result: AddressListResult) {
        TODO("not implemented")
    }

    // Success callbacks from the presenter: each shows a toast and then leaves through
    // onBackPressed.
    override fun addAddress() {
        ToastUtil.show("添加成功")
        onBackPressed()
    }

    override fun editAddress() {
        ToastUtil.show("修改成功")
        onBackPressed()
    }

    override fun delAddress() {
        ToastUtil.show("删除成功")
        onBackPressed()
    }
}
