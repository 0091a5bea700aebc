/*
 * Main tabbed screen for a logged-in user. On setup it gives the chat SDK the user's identity and
 * token, builds the order, partner and mine fragments in list slots 0, 1 and 2, and starts push
 * either directly or after a permission request. Tabs are switched through the radio group: each
 * switch hides the fragment at mSelected, then shows or adds the target, and finally updates
 * mSelected. For users with a car id, location updates feed currentLoc, and a handler message loop
 * uploads it every ten minutes until onDestroy removes the message. Presenter results come back
 * through checkVersion and partnerList.
 */
package eltabex.tms.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.util.Log
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.activity.fragment.MineFragment
import eltabex.tms.activity.fragment.OrderFragment
import eltabex.tms.activity.fragment.PartnerFragment1
import eltabex.tms.activity.login.LoginActivity
import eltabex.tms.amap.ALocationClientFactory
import eltabex.tms.amap.LocationBean
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.MPartnerBean
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.dialog.ConfirmNoticeDialog
import eltabex.tms.modeview.MainView
import eltabex.tms.param.CheckVersionParam
import eltabex.tms.presenter.MainPresenter
import eltabex.tms.push.DemoIntentService
import eltabex.tms.push.DemoPushService
import eltabex.tms.result.ContactResult
import eltabex.tms.result.LoginResult
import eltabex.tms.result.VersionResult
import eltabex.tms.util.SPUtils

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.igexin.sdk.PushManager

import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.UserInfo

import java.util.ArrayList
import java.util.Calendar

class MainActivity : BaseActivity<MainPresenter>(), MainView, AMapLocationListener {

    override fun initPresenter() {
        super.initPresenter()
        // The presenter is assigned here, after the base call, so it exists before requestOnCreate
        // uses mPresenter.
        mPresenter = MainPresenter()
    }

    var userinfo: LoginResult.UserInfoBean? = null
    var locationClient: AMapLocationClient? = null
    var currentLoc: LocationBean?=null
    var userPushService: Class<DemoPushService> = DemoPushService::class.java
    var versionBean: VersionResult? = null
    var versionDialog: ConfirmNoticeDialog? = null
    private var mSavedInstance: Bundle? = null
    override fun initSaveInstance(savedInstanceState: Bundle?) {
        super.initSaveInstance(savedInstanceState)
        // The application keeps a reference to this screen; onDestroy clears it only if it still
        // points to this instance.
        MyApplication.demoActivity = this

        userinfo = MyApplication.mUserInfo.userinfo
        var name: String? = userinfo?.name
        // The display name falls back to the phone number when the name is null or empty, e.g. an
        // empty name with a phone set shows the phone.
        if (userinfo?.name.isNullOrEmpty()) {
            name = userinfo?.phone
        }

        if (userinfo != null && userinfo!!.user_id != null) {
            // The same user info is set as the current user and pushed into the cache, and then
            // the connection uses rong_token. Without a user id this is skipped, and onResume
            // sends the user to login.
            RongIM.getInstance().setCurrentUserInfo(UserInfo(userinfo!!.user_id, name, if (TextUtils.isEmpty(userinfo!!.avatarUrl)) null else Uri.parse(userinfo!!.avatarUrl)))
            RongIM.getInstance().refreshUserInfoCache(UserInfo(userinfo!!.user_id, name, if (TextUtils.isEmpty(userinfo!!.avatarUrl)) null else Uri.parse(userinfo!!.avatarUrl)))
            connectRong(userinfo!!.rong_token)
        }

        var mOrderFragment: Fragment? = null
        var mPartnerFragment: Fragment? = null
        var mMineFragment: Fragment? = null
        mFragmentManager = supportFragmentManager
        mFragmentList = ArrayList<Fragment>()
        // After recreation the system may already hold these fragments, so each one is looked up
        // by its tag and reused to avoid adding a second copy. Slots must stay in order 0 order, 1
        // partner, 2 mine, because the tab listener and updateOrder index them.
        if (savedInstanceState != null) {
            mSavedInstance = savedInstanceState
            mOrderFragment = mFragmentManager?.findFragmentByTag("order")
            if (mOrderFragment != null) {
                mFragmentList?.add(mOrderFragment)
            } else {
                mFragmentList?.add(OrderFragment())
            }
            mPartnerFragment = mFragmentManager?.findFragmentByTag("partner")
            if (mPartnerFragment != null) {
                mFragmentList?.add(mPartnerFragment)
            } else {
                mFragmentList?.add(PartnerFragment1())
            }
            mMineFragment = mFragmentManager?.findFragmentByTag("mine")
            if (mMineFragment != null) {
                mFragmentList?.add(mMineFragment)
            } else {
                mFragmentList?.add(MineFragment())
            }
            // The restored value marks the tab that was visible, so the transaction below hides
            // that fragment; getInt yields 0 when the key is absent.
            mSelected = savedInstanceState.getInt("selected")
        } else {
            mOrderFragment = OrderFragment()
            mFragmentList?.add(mOrderFragment)
            mPartnerFragment = PartnerFragment1()
            mFragmentList?.add(mPartnerFragment)
            mMineFragment = MineFragment()
            mFragmentList?.add(mMineFragment)
        }

        // A fragment that was already added is only shown again. Otherwise it is added under the
        // tag "order", so a later recreation can find it by that tag.
        if (mFragmentList?.get(0)!!.isAdded) {
            mFragmentManager?.beginTransaction()?.hide(mFragmentList?.get(mSelected))
                    ?.show(mFragmentList?.get(0)!!)?.commit()
        } else {
            mFragmentManager?.beginTransaction()?.hide(mFragmentList?.get(mSelected))
                    ?.add(R.id.container_fl, mFragmentList!![0], "order")?.commit()
        }
        // Whatever was restored, the order tab is current from here on, and onResume's
        // setSelect(0) checks its button.
        mSelected = 0;

        val pkgManager = packageManager

        // 缺少存储或电话权限时先申请权限, 否则直接初始化推送
        val sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName) == PackageManager.PERMISSION_GRANTED

        var phoneSatePermission = pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, packageName) == PackageManager.PERMISSION_GRANTED

        // && binds tighter than ||, so a missing phone-state permission triggers the request on
        // any SDK level, while missing storage permission counts only from API 23. When the
        // request path is taken, push is initialized once the request is answered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission || !phoneSatePermission) {
            requestPermission()
        } else {
            PushManager.getInstance().initialize(this.getApplicationContext(), userPushService)
        }

        // 注册 DemoIntentService 接收推送数据
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService::class.java)

    }

    /**
     * 描述：请求存储、电话、相机和通讯录权限.
     */
    private fun requestPermission() {
        // Six permissions are requested although only two were checked; the answer comes back with
        // code REQUEST_PERMISSION in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this@MainActivity, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS), REQUEST_PERMISSION)

    }

    override fun initViews() {
        super.initViews()
    }

    var mSelected: Int = 0
    var mFragmentManager: FragmentManager? = null
    var mFragmentList: ArrayList<Fragment>? = null
    override fun initLayout(): Int {
        return R.layout.activity_main
    }

    /**
     * Checking a button fires the tab_rg listener from addListeners, and that listener switches
     * the fragments. Values outside 0..2 change nothing.
     */
    private fun setSelect(i: Int) {
        when (i) {
            0 -> (findViewById<RadioButton>(R.id.order_rb)).isChecked = true
            1 -> (findViewById<RadioButton>(R.id.partner_rb)).isChecked = true
            2 -> (findViewById<RadioButton>(R.id.mine_rb)).isChecked = true
        }
    }

    /**
     * Request code shared by requestPermission and onRequestPermissionsResult; a result with any
     * other code does not initialize push.
     */
    var REQUEST_PERMISSION: Int = 0
    /**
     * Whether granted or denied, push is initialized once the permission request is answered.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSION) {
            PushManager.getInstance().initialize(this.getApplicationContext(), userPushService)
        }
    }

    override fun requestOnCreate() {
        super.requestOnCreate()
        // This reads the user straight from MyApplication and shadows the field of the same name.
        val userinfo = MyApplication.mUserInfo.userinfo

        // The location client is created only for users with a car id.
        if (!TextUtils.isEmpty(userinfo.car_id)) {
            // Only users with a car id are located, and the location keeps being updated. The
            // first fix starts the periodic upload loop through the handler.
            locationClient = ALocationClientFactory.createLocationClient(this, ALocationClientFactory.createOnceOption().setOnceLocation(false), this)
            locationClient!!.startLocation()
        }

        // When no push id has been saved, the default gives length zero and registration waits
        // until updatePush is called from elsewhere.
        val cid = SPUtils.getParam(mContext, "push_id", "") as String
        if (cid.length > 0) {
            updatePush(cid)
        }
        // The results arrive asynchronously in checkVersion and partnerList below.
        mPresenter.checkVersion(CheckVersionParam("0"))
        mPresenter.partnerList(false)
    }

    fun senMsgDelayed() {
        // Removing any pending message first keeps a single scheduled tick, so repeated calls
        // never double the loop. The delay is 1*10*60*1000 = 600000 ms, which is ten minutes.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, 1 * 10 * 60 * 1000)
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        // The loading indicator is hidden on every callback, failed fixes included.
        showLoading(false)
        // A failed fix (no permission, no signal) has an error code and no position.
        if (aMapLocation != null && aMapLocation.errorCode == 0) {
            var send = false
            // send is true only for the first good fix, since currentLoc is otherwise already set,
            // so the upload loop is started once. Later fixes only replace currentLoc, and the
            // next tick uploads that value.
            if (currentLoc == null) {
                send = true
            }
            // A fresh bean replaces the old one instead of mutating it, so the handler reads
            // either the old or the new position as a whole.
            currentLoc = LocationBean()
            currentLoc?.apply {
                province = aMapLocation.province
                city = aMapLocation.city
                area = aMapLocation.district
                lat = aMapLocation.latitude
                lon = aMapLocation.longitude
            }
            if (send) {
                handler.sendEmptyMessage(0)
            }
        }
    }

    /**
     * Each what == 0 message uploads the latest location, if any, then schedules the next one, so
     * the loop continues even while no location is known. It runs on the main looper until the
     * screen is destroyed.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                if (currentLoc != null) {
                    var lat = currentLoc!!.lat
                    var lon = currentLoc!!.lon
                    // The car id is read from MyApplication at send time, not when the location
                    // was taken.
                    mPresenter.carLocation(lat, lon, MyApplication.mUserInfo.userinfo.car_id)
                }
                // Rescheduling happens even when nothing was uploaded, so the loop keeps waiting
                // for a first fix.
                senMsgDelayed()

            }
        }
    }
    override fun onResume() {
        super.onResume()
        // The check uses the field set in initSaveInstance. A missing user or user id opens login
        // and closes this screen; otherwise the radio button of the current tab is re-checked.
        if (userinfo == null || userinfo!!.user_id == null) {
            startActivity(Intent(mContext, LoginActivity::class.java))
            finish()
        } else {
            setSelect(mSelected)
        }
        // A pending update dialog is shown again on each resume. After onCancel sets versionDialog
        // to null, the safe call shows nothing.
        if (versionBean != null) {
            if (versionBean!!.isIsforce || versionBean!!.isIsopen) {
                versionDialog?.show()
            }
        }
    }

    override fun onDestroy() {
        // The pending tick is removed first so no upload runs after teardown, and then the
        // location client is released.
        handler.removeMessages(0)
        locationClient?.onDestroy()
        // The reference is cleared only if it is this instance, so a newer MainActivity that
        // registered itself keeps its entry.
        if (MyApplication.demoActivity == this) MyApplication.demoActivity = null
        super.onDestroy()
    }

    override fun addListeners() {
        super.addListeners()
        (findViewById<RadioGroup>(R.id.tab_rg)).setOnCheckedChangeListener { group, checkedId ->
            var mOrderFragment: Fragment?
            var mPartnerFragment: Fragment?
            var mMineFragment: Fragment?
            when (checkedId) {
                // All three branches follow the same pattern. If the current tab is selected
                // again, the same fragment is hidden and then shown.
                R.id.order_rb -> {
                    mOrderFragment = mFragmentList!![0]
                    if (mOrderFragment.isAdded) {
                        mFragmentManager?.beginTransaction()?.hide(mFragmentList!![mSelected])
                                ?.show(mFragmentList!![0])?.commit()
                    } else {
                        mFragmentManager?.beginTransaction()?.hide(mFragmentList!![mSelected])
                                ?.add(R.id.container_fl, mFragmentList!![0], "order")?.commit()
                    }
                    mSelected = 0
                }
                R.id.partner_rb -> {
                    mPartnerFragment = mFragmentList!![1]
                    if (mPartnerFragment.isAdded) {
                        mFragmentManager?.beginTransaction()?.hide(mFragmentList!![mSelected])
                                ?.show(mFragmentList!![1])?.commit()
                    } else {
                        mFragmentManager?.beginTransaction()?.hide(mFragmentList!![mSelected])
                                ?.add(R.id.container_fl, mFragmentList!![1], "partner")?.commit()
                    }
                    mSelected = 1
                }

                R.id.mine_rb -> {
                    mMineFragment = mFragmentList!![2]
                    if (mMineFragment.isAdded) {
                        mFragmentManager?.beginTransaction()?.hide(mFragmentList!![mSelected])
                                ?.show(mFragmentList!![2])?.commit()
                    } else {
                        mFragmentManager?.beginTransaction()?.hide(mFragmentList!![mSelected])
                                ?.add(R.id.container_fl, mFragmentList!![2], "mine")?.commit()
                    }
                    mSelected = 2
                }
            }
        }
    }

    private var mExitTime: Long = 0
    override fun onBackPressed() {
        val calendar = Calendar.getInstance()
        val curr = calendar.timeInMillis
        // A first press stores the time and shows a hint, and a second press within 2000 ms exits.
        // For example, presses at 10000 and 11500 ms differ by 1500 and exit, while presses at
        // 10000 and 12500 differ by 2500, so the hint shows again and the stored time resets.
        if (curr - mExitTime > 2000) {
            Toast.makeText(mContext, R.string.press_again_exit, Toast.LENGTH_SHORT).show()
            mExitTime = curr
        } else {
            MyApplication.getInstance().exit()
        }
    }

    fun connectRong(token: String) {
        // Success is only logged, while a bad token or an error is also shown to the user as a
        // toast.
        RongIM.connect(token, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String?) {
                Log.e("TAG", "成功")
            }

            override fun onTokenIncorrect() {
                Log.e("TAG", "参数错误")
                Toast.makeText(mContext, "token1参数报错", Toast.LENGTH_SHORT).show()
            }

            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                Log.e("TAG", "失败")
                // A null error code produces the text "null", because toString on a null receiver
                // is defined in Kotlin.
                Toast.makeText(mContext, errorCode?.value.toString(), Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * This does the same upload as one handler tick but schedules nothing.
     */
    fun uploadLocation() {
        if (currentLoc != null) {
            var lat = currentLoc!!.lat
            var lon = currentLoc!!.lon
            mPresenter.carLocation(lat, lon, MyApplication.mUserInfo.userinfo.car_id)
        }
    }


    fun updatePush(pushkey: String) {
        // The push key is registered with the server only while a user id is known.
        if (!TextUtils.isEmpty(MyApplication.mUserInfo.userinfo.user_id)) {
            mPresenter.registerPush(pushkey)
        }
    }

    fun updateOrder() {
        // The cast relies on slot 0 always holding the OrderFragment built in initSaveInstance.
        if (mFragmentList != null && mFragmentList!![0] != null) {
            (mFragmentList!![0] as OrderFragment).updateOrder()
        }
    }

    fun updateShipOrder() {
        if (mFragmentList != null && mFragmentList!![0] != null) {
            (mFragmentList!![0] as OrderFragment).updateShipOrder()
        }
    }


    fun updateCar() {
        // A new auto-login is requested through the presenter, and its result is handled outside
        // the code here.
        mPresenter?.autoLogin()
    }

    override fun checkVersion(result: VersionResult) {
        // The result is kept so that onResume can show the dialog again.
        versionBean = result
        if (result.isIsforce || result.isIsopen) {
            versionDialog = ConfirmNoticeDialog(mContext)
            versionDialog?.setCanceledOnTouchOutside(false)
            // Type 1 marks a forced update and 0 an optional one.
            versionDialog?.setType(if (result.isIsforce) 1 else 0)
            versionDialog?.isVersion(true)
            versionDialog?.setOptionText("更新")
            versionDialog?.setMsg(result.content)
            versionDialog?.setListener(object :DialogOptionCallback{
                // Confirming opens download_url in whatever app handles ACTION_VIEW for that URI.
                override fun onConfirm() {
                    val intent = Intent()
                    intent.data = (Uri.parse(result.download_url))
                    intent.action = Intent.ACTION_VIEW
                    this@MainActivity.startActivity(intent)
                }

                override fun onCancel() {
                    // Dropping the reference stops onResume from showing the dialog again.
                    versionDialog = null
                }
            })
            versionDialog?.show()

        }
    }


    override fun partnerList(result: ContactResult) {
        // A null or empty list leaves any earlier user info provider in place.
        if (result.partnerlist != null && result.partnerlist.size > 0) {
            setRongUserInfo(result.partnerlist)
        }
    }

    private fun setRongUserInfo(plist: List<MPartnerBean>) {
        if (RongIM.getInstance() != null) {
            // The provider captures plist and answers each lookup by scanning every group's
            // members in order, refreshing the cache on a hit.
            RongIM.setUserInfoProvider(object : RongIM.UserInfoProvider {
                override fun getUserInfo(userId: String?): UserInfo? {
                    for (item in plist) {
                        if (item.list != null) {
                            for (listItem in item.list!!) {

                                if (listItem.user_id == userId) {
                                    // The name prefers name_note, then name, then phone, so empty
                                    // note and name give the phone. An empty avatar URL becomes a
                                    // null URI.
                                    val userInfo = UserInfo(listItem.user_id, if (TextUtils.isEmpty(listItem.name_note)) if (TextUtils.isEmpty(listItem.name)) listItem.phone else listItem.name else listItem.name_note, if (TextUtils.isEmpty(listItem.avater_url)) null else Uri.parse(listItem.avater_url))
                                    RongIM.getInstance().refreshUserInfoCache(userInfo)
                                    return userInfo
                                }

                            }
                        }
                    }
                    // An id missing from every group gives null.
                    return null
                }

            }, true)

        }
    }

}
