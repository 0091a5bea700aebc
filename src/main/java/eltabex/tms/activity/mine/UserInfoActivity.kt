/*
 * Shows the signed-in user's profile and lets them replace the avatar, then passes the new details
 * to RongIM. onResume fills the views from the user info cached in MyApplication. Tapping the
 * avatar checks camera permissions and opens a cropping photo picker, whose file goes to the
 * presenter for upload. The presenter then calls back uploadFile, which requests the user update,
 * and updateUser, which saves the reply and refreshes RongIM.
 */
package eltabex.tms.activity.mine

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.Log

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.FileDataBean
import eltabex.tms.common.CommonUtils
import eltabex.tms.dialog.PhotoPickerDialog
import eltabex.tms.modeview.UpdateUserView
import eltabex.tms.param.UpdateUserParam
import eltabex.tms.presenter.UpdateUserPresenter
import eltabex.tms.result.LoginResult
import eltabex.tms.util.GlideUtils
import eltabex.tms.util.IPhotoPicker
import eltabex.tms.util.PhotoPicker

import io.rong.imkit.RongIM

import kotlinx.android.synthetic.main.activity_user_info.*

import java.io.File

/**
 * Serves as the presenter's view for the upload and update callbacks, and as RongIM's user info
 * provider once updateUser has registered it.
 */
class UserInfoActivity : BaseActivity<UpdateUserPresenter>(), UpdateUserView, RongIM.UserInfoProvider {


    /**
     * Built on first use by choosePic and reused afterwards. onActivityResult and the permission
     * callback do nothing while it is null.
     */
    private var mPhotoPicker: PhotoPicker? = null
    /**
     * Created once around the first picker and kept for later taps.
     */
    private var mDialog: PhotoPickerDialog? = null

    override fun updateNoteName() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_user_info
    }

    override fun initPresenter() {
        super.initPresenter()
        mPresenter = UpdateUserPresenter()
    }

    override fun initViews() {
        super.initViews()
    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Name and company both go to EditUserInfoActivity, told apart by type 1 or 2, with the
        // current value passed under "value".
        tv_name.setOnClickListener {
            startActivity(Intent(mContext, EditUserInfoActivity::class.java)
                    .putExtra("type", 1)
                    .putExtra("value", userInfo?.name))
        }
        tv_company.setOnClickListener {
            startActivity(Intent(mContext, EditUserInfoActivity::class.java)
                    .putExtra("type", 2)
                    .putExtra("value", userInfo?.company_name))

        }
        tv_identify.setOnClickListener {
            startActivity(Intent(mContext, IdentifyActivity::class.java)
                    .putExtra("name", userInfo?.real_name)
                    .putExtra("card", userInfo?.card_num))
        }

        // If checkCameraPermissions returns false, nothing opens here; onRequestSuccess also calls
        // choosePic.
        iv_head.setOnClickListener {
            if (checkCameraPermissions()) {
                choosePic()
            }
        }
    }

    override fun onRequestSuccess() {
        super.onRequestSuccess()
        choosePic()
    }

    /**
     * Re-reads the cached user on every resume, so changes made elsewhere show on return. An empty
     * name shows grey prompt text, and the identity text is red while card_num is empty and grey
     * once it is set. An empty avatarUrl skips the load, so iv_head keeps its current image.
     */
    override fun onResume() {
        super.onResume()
        userInfo = MyApplication.mUserInfo.userinfo
        userInfo?.apply {
            if (TextUtils.isEmpty(name)) {
                tv_name.text = "设置昵称"
                tv_name.setTextColor(resources.getColor(R.color.text_color_666))
            } else {
                tv_name.text = name
                tv_name.setTextColor(resources.getColor(R.color.text_color_333))
            }
            if (TextUtils.isEmpty(card_num)) {
                tv_identify.text = "未认证"
                tv_identify.setTextColor(resources.getColor(R.color.text_red))
            } else {
                tv_identify.text = "已认证"
                tv_identify.setTextColor(resources.getColor(R.color.text_color_999))
            }
            tv_phone.text = phone
            if (!TextUtils.isEmpty(avatarUrl)) {
                GlideUtils.LoadCircleImage(mContext, avatarUrl, iv_head, R.mipmap.default_head)
            }
            tv_company.text = company_name
        }
    }


    private fun choosePic() {
        if (null == mPhotoPicker) {
            mPhotoPicker = PhotoPicker(mContext)
            mPhotoPicker?.enableCrop(true)
            mPhotoPicker?.setReturnType(IPhotoPicker.ReturnType.File)
        }
        // The listener is replaced on each call. getFile starts the upload, whose result comes
        // back through uploadFile.
        mPhotoPicker?.setOnBitmapListener(object : IPhotoPicker.BitmapListener {
            override fun getBitmap(bitmap: Bitmap) {
                Log.e("TAG", "getBitmap: ")
            }

            override fun getFile(file: File) {
                mPresenter.doUploadFile(file)
            }

        })
        if (null == mDialog) {

            mDialog = PhotoPickerDialog(mContext, mPhotoPicker)
        }
        mDialog?.show()
    }

    /**
     * Camera and gallery results must be forwarded here, or the picker never delivers a file to
     * its listener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (null != mPhotoPicker) {
            mPhotoPicker!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The cache is saved first, so userInfo and setUserInfo read the new name and avatar. The
     * provider is then registered with RongIM caching turned on.
     */
    override fun updateUser(result: LoginResult) {
        MyApplication.mUserInfo.saveUserinfo(result.userinfo)
        userInfo = MyApplication.mUserInfo.userinfo
        this.setUserInfo()
        RongIM.setUserInfoProvider(this, true)
    }


    /**
     * Shows the uploaded image right away from fileUrl, then asks the presenter to store fileid on
     * the user along with the flag "1".
     */
    override fun uploadFile(result: FileDataBean?) {
        GlideUtils.LoadCircleImage(mContext, result?.fileUrl, iv_head, R.mipmap.default_head)
        mPresenter.updateUser(UpdateUserParam(userInfo?.user_id!!, "1", result?.fileid.toString()))
    }


    /**
     * RongIM asks for display data here, and only the logged-in user's id gets an answer; any
     * other id returns null. The name falls back from name to phone to a fixed prefix plus the id,
     * so id 42 with an empty name and phone gives the prefix followed by 42. An empty avatarUrl
     * gives a null URI.
     */
    override fun getUserInfo(userid: String): io.rong.imlib.model.UserInfo? {
        Log.d("getUserInfo", userid)
        if (userInfo.user_id.equals(userid)) {
            var name: String = if (!CommonUtils.isEmpty(userInfo.name)) {
                userInfo.name
            } else {
                val phone: String = userInfo.phone
                if (CommonUtils.isEmpty(phone)) {
                    "游客$userid"
                } else {
                    phone
                }
            }
            val uri = if (!CommonUtils.isEmpty(userInfo.avatarUrl)) {
                Uri.parse(userInfo.avatarUrl)
            } else {
                null
            }
            return io.rong.imlib.model.UserInfo(userid, name, uri)
        }
        return null
    }

    /**
     * Builds the name and URI with the same fallback as getUserInfo, using the stored user_id.
     * Writes the result both as RongIM's current user and into its user info cache, so chat views
     * show the new details.
     */
    fun setUserInfo() {
        var name: String = if (!CommonUtils.isEmpty(userInfo.name)) {
            userInfo.name
        } else {
            val phone: String = userInfo.phone
            if (CommonUtils.isEmpty(phone)) {
                "游客${userInfo.user_id}"
            } else {
                phone
            }
        }
        val uri = if (!CommonUtils.isEmpty(userInfo.avatarUrl)) {
            Uri.parse(userInfo.avatarUrl)
        } else {
            null
        }
        RongIM.getInstance().setCurrentUserInfo(io.rong.imlib.model.UserInfo(userInfo.user_id, name, uri))
        RongIM.getInstance().refreshUserInfoCache(io.rong.imlib.model.UserInfo(userInfo.user_id, name, uri))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 11 needs both of the first two grants before the camera opens. Code 12 needs only
        // the first one, then opens the gallery. If the picker was never built, or the request was
        // interrupted with no results, nothing opens.
        if (requestCode == PhotoPickerDialog.REQUEST_CAMERA && grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            mPhotoPicker?.cameraPicker()
        }
        if (requestCode == PhotoPickerDialog.REQUEST_GALLERY && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPhotoPicker?.imagePicker()
        }

    }
}
