/*
 * Settings screen that shows the size of an app cache folder and the app version, and wires taps
 * to password change, logout, cache clearing and a version check. The presenter is created in
 * initPresenter, and a check is started from the version row. Its answer comes back through
 * checkVersion, which may open an update dialog. The logout dialog is kept in mDialog and reused,
 * while each update answer builds a fresh dialog.
 */
package eltabex.tms.activity.mine

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.view.View

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.activity.login.LoginActivity
import eltabex.tms.application.MyApplication
import eltabex.tms.callback.DialogOptionCallback
import eltabex.tms.dialog.ConfirmNoticeDialog
import eltabex.tms.modeview.VersionView
import eltabex.tms.param.CheckVersionParam
import eltabex.tms.presenter.CheckVersionPresenter
import eltabex.tms.result.VersionResult
import eltabex.tms.util.DataCleanManager
import eltabex.tms.util.ToastUtil
import kotlinx.android.synthetic.main.activity_setting.*

import java.io.File

/**
 * @describe:设置界面
 */
class SettingActivity : BaseActivity<CheckVersionPresenter>(), VersionView {

    /**
     * Built on the first tap of tv_exit and reused afterwards, so its message and listener are set
     * only once.
     */
    var mDialog: ConfirmNoticeDialog? = null

    override fun initPresenter() {
        super.initPresenter()
        // Assigned after the base call; the version-row click uses mPresenter, so it depends on
        // this having run.
        mPresenter = CheckVersionPresenter()
    }

    override fun initViews() {
        super.initViews()
        // The cache root is the package folder on external storage when it is mounted, otherwise
        // only the temp folder of the app folder under the data directory, which also holds the
        // app's preferences and databases.
        var cachePath: String
        //判断sd卡是否挂载
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            //外部存储
            cachePath = Environment.getExternalStorageDirectory().path + File.separator + packageName
        } else {
            //内部存储
            cachePath = Environment.getDataDirectory().path + "/data/" + packageName + "/tmp"
        }
        // Measured once while views are set up; the label is not re-measured after clearing.
        tv_cache.text = DataCleanManager.getCacheSize(File(cachePath))
        tv_version.text = "V " + MyApplication.getInstance().getVersion()
    }

    override fun addListeners() {
        super.addListeners()
        //点击返回
        toolbar.setNavigationOnClickListener(View.OnClickListener { onBackPressed() })
        //修改密码
        tv_update_pwd.setOnClickListener({
            startActivity(Intent(mContext, UpdatePwdActivity::class.java))
        })
        //退出当前账号
        tv_exit.setOnClickListener {
            if (mDialog == null) {
                mDialog = ConfirmNoticeDialog(mContext)
                mDialog?.setMsg("确定退出当前帐号吗？")
                mDialog?.setListener(object : DialogOptionCallback {
                    override fun onConfirm() {
                        // Starts the login screen first, then deletes the stored user info, then
                        // asks the application to remove all its activities, including this one.
                        startActivity(Intent(mContext, LoginActivity::class.java))
                        MyApplication.mUserInfo.delUserInfo()
                        MyApplication.getInstance().removeAllActivity()
                    }

                    override fun onCancel() {

                    }

                })
            }
            mDialog?.show()
        }
        //清除缓存
        tv_cache.setOnClickListener({
            // The loader is shown before the clean calls, which run directly on the click thread.
            showLoading(true, "请稍等...")
            var cachePath: String
            //判断sd卡是否挂载
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                //外部存储
                cachePath = Environment.getExternalStorageDirectory().path + File.separator + packageName
            } else {
                //内部存储
                cachePath = Environment.getDataDirectory().path + "/data/" + packageName + "/tmp"
            }
            // The internal and external cache cleanups run before the app-data cleanup of
            // cachePath.
            DataCleanManager.cleanInternalCache(mContext)
            DataCleanManager.cleanExternalCache(mContext)
            // cachePath uses the same rule as in initViews, so the folder whose size was shown is
            // the one passed here.
            DataCleanManager.cleanApplicationData(mContext, cachePath)
            // Handler() binds to the main looper here; after 1500 ms the loader is hidden and the
            // label is set to "0.0B" directly instead of being measured again.
            Handler().postDelayed({
                showLoading(false)
                ToastUtil.show("清除成功")
                tv_cache.text = "0.0B"
            }, 1500)

        })
        //检查版本
        tv_version.setOnClickListener({
            // Passes "0" in CheckVersionParam; the answer arrives through checkVersion below.
            mPresenter.checkVersion(CheckVersionParam("0"))
        })
    }

    override fun initLayout(): Int {
        return R.layout.activity_setting
    }

    override fun checkVersion(result: VersionResult) {
        // No dialog unless the result is forced or open. For example, isIsforce false and isIsopen
        // true gives type 0, and isIsforce true gives type 1 whatever isIsopen is.
        if (result.isIsforce || result.isIsopen) {
            ConfirmNoticeDialog(mContext).apply {
                setType(if (result.isIsforce) 1 else 0)
                isVersion(true)
                setOptionText("更新")
                setMsg(result.content)
                setListener(object : DialogOptionCallback {
                    override fun onConfirm() {
                        var intent = Intent()
                        // Confirm hands download_url to whichever app handles ACTION_VIEW for that
                        // URI.
                        intent.data = Uri.parse(result.download_url)
                        intent.action = Intent.ACTION_VIEW
                        startActivity(intent)
                    }

                    override fun onCancel() {
                    }
                })
                this.show()
            }
        }
    }
}
