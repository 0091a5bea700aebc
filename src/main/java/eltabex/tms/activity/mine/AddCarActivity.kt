/*
 * Lets the user add a car, edit one or view its details; which of the three happens depends on the
 * "car" and "type" intent extras. With no car the form sends AddCarParam to CarPresenter.addCar,
 * with a car it sends it to editCar, and with type 3 every input is disabled and confirm is
 * hidden. Drivers come back from ChooseDriverActivity through onActivityResult, or through
 * onNewIntent. Plate numbers come from two lazily built InputCarNumDialog instances. Tank types
 * are fetched from the presenter only on the first tap and are then reused. The presenter's addCar
 * and editCar callbacks show a toast and close the screen.
 */
package eltabex.tms.activity.mine

import android.content.Intent
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.CarBean
import eltabex.tms.bean.DriverBean
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.dialog.InputCarNumDialog
import eltabex.tms.modeview.CarView
import eltabex.tms.param.AddCarParam
import eltabex.tms.presenter.CarPresenter
import eltabex.tms.result.AddCarResult
import eltabex.tms.result.CarListResult
import eltabex.tms.result.TankListResult
import eltabex.tms.util.ToastUtil

import com.bigkoo.pickerview.OptionsPickerView

class AddCarActivity : BaseActivity<CarPresenter>(), CarView {
    /**
     * Car passed in as the "car" extra; null means add mode. onActivityResult keeps its driver ids
     * in step with the chooser, and editCar sends those ids.
     */
    var carBean: CarBean? = null
    var index: Int? = 0
    /**
     * Drivers picked on this screen for the main slot (1) and the assistant slot (2). addCar sends
     * their ids, and each one's id is passed to the chooser opened for the other slot.
     */
    var driverBean1: DriverBean? = null
    var driverBean2: DriverBean? = null
    /**
     * Each dialog is built on its first use and then reused, so it keeps its last input between
     * openings.
     */
    var inputDialog: InputCarNumDialog? = null
    var inputDialog1: InputCarNumDialog? = null
    var tankPicker: OptionsPickerView<*>? = null
    /**
     * Stays null until the presenter's tankList callback runs; the tank-type click uses it to
     * choose between fetching the list and showing the picker.
     */
    var tankResult: TankListResult? = null
    var tlist: MutableList<String> = arrayListOf<String>()
    /**
     * Read from the intent with a default of 0; only the value 3 changes behaviour (read-only
     * details mode in initViews).
     */
    var type = 0
    /**
     * Filled only in edit mode, from carBean; in add mode both stay "" when sent to the chooser.
     */
    var mDriverId1: String = ""
    var mDriverId2: String = ""

    override fun initLayout(): Int {
        return R.layout.activity_add_car
    }

    override fun getIntentData() {
        super.getIntentData()
        // A missing extra leaves carBean null, which puts every later step in add mode.
        if (intent.getSerializableExtra("car") != null) {
            carBean = intent.getSerializableExtra("car") as CarBean
        }
        type = intent.getIntExtra("type", 0)
    }

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = CarPresenter()
    }

    /**
     * Accepts drivers delivered as "driver1"/"driver2" extras and updates only the bean and its
     * label. carBean is not touched here, so in edit mode editCar still sends carBean's ids.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent?.getSerializableExtra("driver1") != null) {
            driverBean1 = intent?.getSerializableExtra("driver1") as DriverBean
            findViewById<TextView>(R.id.tv_choose_main_driver).setText(driverBean1?.real_name)
        }
        if (intent?.getSerializableExtra("driver2") != null) {
            driverBean2 = intent?.getSerializableExtra("driver2") as DriverBean
            findViewById<TextView>(R.id.tv_choose_assist).setText(driverBean2?.real_name)
        }
    }

    override fun addListeners() {
        super.addListeners()
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        // The main-driver chooser is opened with type 0 and request code 100, and the assistant's
        // id is sent as driver_id; the assistant chooser below mirrors this with type 1, code 101
        // and the main driver's id.
        findViewById<TextView>(R.id.tv_choose_main_driver).setOnClickListener {
            var intent = Intent(mContext, ChooseDriverActivity::class.java).putExtra("type", 0)
            if (driverBean2 != null) {
                intent.putExtra("driver_id",driverBean2?.driver_id)
            }
            intent.putExtra("mDriverId1", mDriverId1)
            intent.putExtra("mDriverId2", mDriverId2)
            startActivityForResult(intent, 100)
        }
        findViewById<TextView>(R.id.tv_choose_assist).setOnClickListener {
            var intent = Intent(mContext, ChooseDriverActivity::class.java).putExtra("type", 1)
            if (driverBean1 != null) {
                intent.putExtra("driver_id",driverBean1?.driver_id)
            }
            intent.putExtra("mDriverId1", mDriverId1)
            intent.putExtra("mDriverId2", mDriverId2)
            startActivityForResult(intent, 101)
        }
        findViewById<TextView>(R.id.et_car_num).setOnClickListener {
            index = 1
            showInputDialog()
        }
        findViewById<TextView>(R.id.et_car_num_gua).setOnClickListener {
            index = 2
            showInputDialog1()
        }
        // The first tap only requests the list; the tankList callback stores it and opens the
        // picker. Later taps show the stored list without another request.
        findViewById<TextView>(R.id.tv_choose_tank_type).setOnClickListener {
            if (tankResult == null) {
                mPresenter.tankList()
            }else{
                showPickerView()
            }

        }
        // Returns false so the touch still reaches the EditText's own handling (focus, cursor)
        // after the number keyboard is requested.
        findViewById<EditText>(R.id.et_standard).setOnTouchListener { v, event ->
            showNumberKeyBoard(findViewById(R.id.et_standard), true, false)
            false
        }
        findViewById<EditText>(R.id.et_standard).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkNumberInput(s, 3, findViewById(R.id.et_standard))
            }

        })
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Checks run in order and stop at the first empty field: the plate first, then the
            // trailer plate.
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.et_car_num).text)) {
                ToastUtil.show("车牌号不能为空")
            } else if (TextUtils.isEmpty(findViewById<TextView>(R.id.et_car_num_gua).text)) {
                ToastUtil.show("挂车号不能为空")
            } else {
                // Placeholder texts count as no input
                var car_num_gua = findViewById<TextView>(R.id.et_car_num_gua).text.toString()
                // A label still showing its placeholder is not empty, so it passes the check above
                // and is sent as "" here.
                if (car_num_gua.equals("请输入挂车号")) {
                    car_num_gua = ""
                }
                var tank_name = findViewById<TextView>(R.id.tv_choose_tank_type).text.toString()
                // "无" is the label showPickerView sets when the server returns no tank types.
                if (tank_name.equals("请选择罐体类型") || tank_name.equals("无")) {
                    tank_name = ""
                }
                // Add mode sends driverBean ids, which are null for a slot never chosen. Edit mode
                // sends carBean's ids, which onActivityResult updates.
                if (carBean == null) {
                    mPresenter.addCar(
                        AddCarParam(
                            user_id = MyApplication.mUserInfo.userinfo.user_id,
                            car_id = "",
                            car_num = findViewById<TextView>(R.id.et_car_num).text.toString(),
                            car_num_gua = car_num_gua,
                            driver_id = driverBean1?.driver_id,
                            assistant_driver_id = driverBean2?.driver_id,
                            standard_load = findViewById<EditText>(R.id.et_standard).text.toString(),
                            tank_name = tank_name,
                            keep_warm = if (findViewById<CheckBox>(R.id.cb_keep_temper).isChecked) 1 else 0
                        )
                    )
                } else {
                    mPresenter.editCar(
                        AddCarParam(
                            user_id = MyApplication.mUserInfo.userinfo.user_id,
                            car_id = carBean?.car_id,
                            car_num = findViewById<TextView>(R.id.et_car_num).text.toString(),
                            car_num_gua = car_num_gua,
                            driver_id = carBean?.driver_id,
                            assistant_driver_id = carBean?.assistant_driver_id,
                            standard_load = findViewById<EditText>(R.id.et_standard).text.toString(),
                            tank_name = tank_name,
                            keep_warm = if (findViewById<CheckBox>(R.id.cb_keep_temper).isChecked) 1 else 0
                        )
                    )
                }
            }
        }
        // The checkbox text always follows its state, including the initial value set in
        // initViews, which also triggers this listener.
        findViewById<CheckBox>(R.id.cb_keep_temper).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<CheckBox>(R.id.cb_keep_temper).text = "是"
            } else {
                findViewById<CheckBox>(R.id.cb_keep_temper).text = "否"
            }
        }
    }

    override fun initViews() {
        super.initViews()
        // Relies on getIntentData having already set carBean and type.
        if (carBean != null) {
            findViewById<TextView>(R.id.et_car_num).text = carBean?.car_num
            findViewById<TextView>(R.id.et_car_num_gua).text = carBean?.car_num_gua
            if (!TextUtils.isEmpty(carBean?.driver_name)) {
                findViewById<TextView>(R.id.tv_choose_main_driver).text = carBean?.driver_name
            }
            if (!TextUtils.isEmpty(carBean?.assistant_driver_name)) {
                findViewById<TextView>(R.id.tv_choose_assist).text = carBean?.assistant_driver_name
            }
            findViewById<EditText>(R.id.et_standard).setText(carBean?.standard_load)
            findViewById<TextView>(R.id.tv_choose_tank_type).text = carBean?.tank_name
            // Checked only when keep_warm is exactly 1; any other value or null leaves it
            // unchecked.
            findViewById<CheckBox>(R.id.cb_keep_temper).isChecked = carBean?.keep_warm == 1
            // Type 3 shows the car read-only: the confirm button is hidden and every input is
            // disabled, so none of the listeners can fire.
            if(type==3){
                findViewById<TextView>(R.id.tv_title).text ="车辆详情"
                findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
                findViewById<TextView>(R.id.et_car_num).isEnabled = false
                findViewById<TextView>(R.id.et_car_num_gua).isEnabled = false
                findViewById<TextView>(R.id.tv_choose_main_driver).isEnabled = false
                findViewById<TextView>(R.id.tv_choose_assist).isEnabled = false
                findViewById<EditText>(R.id.et_standard).isEnabled = false
                findViewById<TextView>(R.id.tv_choose_tank_type).isEnabled = false
                findViewById<CheckBox>(R.id.cb_keep_temper).isEnabled = false
            }else{
                findViewById<TextView>(R.id.tv_title).text ="修改车辆"
                findViewById<TextView>(R.id.tv_confirm).text ="确定修改"
                // A slot with no driver has a null or empty id; these values are passed to the
                // driver chooser for both slots.
                mDriverId1 = carBean?.driver_id ?: ""
                mDriverId2 = carBean?.assistant_driver_id ?: ""
            }

        } else {
            findViewById<TextView>(R.id.tv_title).text = "添加车辆"
            findViewById<TextView>(R.id.tv_confirm).text = "确定添加"
        }

    }

    /**
     * The first call creates the dialog, attaches the confirm callback that copies its input into
     * the plate field, shows it, and then pre-fills carBean's plate. Later calls only show the
     * same dialog again.
     */
    fun showInputDialog() {
        if (inputDialog == null) {
            inputDialog = InputCarNumDialog(mContext)
            inputDialog?.optionCallback = object : DialogOptionCallback {
                override fun onConfirm() {
                    findViewById<TextView>(R.id.et_car_num).text = inputDialog?.getInputString()
                }

                override fun onCancel() {
                    TODO("not implemented")
                }
            }
            inputDialog?.show()
            if (carBean != null) {
                inputDialog?.setText(carBean?.car_num)
            }
        } else {
            inputDialog?.show()
        }
    }

    fun showInputDialog1() {
        if (inputDialog1 == null) {
            inputDialog1 = InputCarNumDialog(mContext)
            // Only the trailer-plate dialog gets type 1; the main-plate dialog keeps its default.
            inputDialog1?.type = 1
            inputDialog1?.optionCallback = object : DialogOptionCallback {
                override fun onConfirm() {
                    findViewById<TextView>(R.id.et_car_num_gua).text = inputDialog1?.getInputString()
                }

                override fun onCancel() {
                    TODO("not implemented")
                }
            }
            inputDialog1?.show()
            if (carBean != null) {
                inputDialog1?.setText(carBean?.car_num_gua)
            }
        } else {
            inputDialog1?.show()
        }
    }

    /**
     * The picker is built once, from tankResult, which must be non-null; each tank name must also
     * be non-null. Example: names [A, B] fill tlist with [A, B], and choosing options1 = 1 sets
     * the label to B.
     */
    fun showPickerView() {
        if (tankPicker == null) {
            for (bean in tankResult!!.tanklist) {
                tlist.add(bean!!.name!!)
            }
            // With no tank types the label is set to "无", which is sent as an empty tank_name on
            // confirm, as the placeholder is.
            if(tlist.size==0){
                ToastUtil.show("暂无罐体类型")
                findViewById<TextView>(R.id.tv_choose_tank_type).text = "无"
                return
            }
            tankPicker = getOptionsPickerView(
                mContext,
                "选择罐体类型",
                tlist,
                null,
                null,
                OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
                    findViewById<TextView>(R.id.tv_choose_tank_type).text = tlist.get(options1)
                })
        }
        tankPicker?.show()
    }

    /**
     * Results are told apart by resultCode (1001 main, 1002 assistant), not by the request code. A
     * returned driver with an empty id clears that slot: the label shows the empty marker and
     * carBean's id becomes "", so editCar then sends "".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            if (resultCode == 1001) {
                if (data.getSerializableExtra("driver1") != null) {
                    driverBean1 = data.getSerializableExtra("driver1") as DriverBean
                    if (TextUtils.isEmpty(driverBean1?.driver_id)) {
                        findViewById<TextView>(R.id.tv_choose_main_driver).text = "暂无"
                        // In add mode carBean is null, so only driverBean1 changes, and addCar
                        // sends its empty id.
                        carBean?.driver_id = ""
                    } else {
                        findViewById<TextView>(R.id.tv_choose_main_driver).text =
                            driverBean1?.real_name
                        carBean?.driver_id = driverBean1?.driver_id ?: ""
                    }
                }
            } else if (resultCode == 1002) {
                if (data.getSerializableExtra("driver2") != null) {
                    driverBean2 = data.getSerializableExtra("driver2") as DriverBean
                    if (TextUtils.isEmpty(driverBean2?.driver_id)) {
                        findViewById<TextView>(R.id.tv_choose_assist).text = "暂无"
                        carBean?.assistant_driver_id = ""
                    } else {
                        findViewById<TextView>(R.id.tv_choose_assist).text =
                            driverBean2?.real_name
                        carBean?.assistant_driver_id = driverBean2?.driver_id ?: ""
                    }

                }
            }
        }
    }


    override fun carList(result: CarListResult) {
        TODO("not implemented")
    }

    /**
     * Caches the list for later taps and opens the picker the user asked for.
     */
    override fun tankList(result: TankListResult) {
        tankResult = result
        showPickerView()
    }

    override fun addCar(result: AddCarResult) {
        ToastUtil.show("添加成功")
        // When the current user drives the new car, remember it as their car
        if(driverBean1?.driver_id.equals(userInfo.user_id)||driverBean2?.driver_id.equals(userInfo.user_id)){
            userInfo.car_id  = result.car_id
            MyApplication.mUserInfo.saveUserinfo(userInfo)
        }
        // The screen closes only after a successful add; the form state is not kept.
        onBackPressed()
    }

    override fun delCar(postion: Int) {

    }

    /**
     * Edit success follows the same path as add (toast, then close), but it does not update the
     * saved user info.
     */
    override fun editCar() {
        ToastUtil.show("修改成功")
        onBackPressed()
    }
}
