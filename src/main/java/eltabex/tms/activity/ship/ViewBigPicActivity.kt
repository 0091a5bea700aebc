/*
 * Shows a single image, whose URL comes in as the "imgUrl" intent extra, and lets the user save it
 * to the device. On startup the image is shown through GlideUtils, while a background thread
 * fetches the full-size bitmap into the bitmap field. The save button reuses that cached bitmap,
 * or fetches it again if it is still null. Saving first checks the storage-write permission. On
 * API 23+ without that permission it asks at runtime, and a granted result leads through
 * onRequestPermissionsResult and onRequestSuccess to saveBitmap.
 */
package eltabex.tms.activity.ship

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.Toolbar
import android.widget.TextView
import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.customview.PhotoView
import eltabex.tms.presenter.BasePresenter
import eltabex.tms.util.BitmapUtil
import eltabex.tms.util.GlideUtils
import eltabex.tms.callback.MCallBack
import eltabex.tms.util.ToastUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import java.util.Date
import kotlin.concurrent.thread

class ViewBigPicActivity : BaseActivity<BasePresenter<*>>() {

    var imgUrl: String? = null
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    var REQUEST_PERMISSION = 0
    /**
     * Full-size image cached by the initViews thread so that saving need not reload it; it stays
     * null if that load failed or has not finished yet.
     */
    var bitmap: Bitmap? = null

    override fun getIntentData() {
        super.getIntentData()

        // The same URL feeds both the on-screen view in initViews and the download in saveBitmap.
        imgUrl = intent.getStringExtra("imgUrl")
    }

    override fun addListeners() {
        super.addListeners()

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            var isHavePermission = false

            if (packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName)
                == PackageManager.PERMISSION_GRANTED
            ) {
                isHavePermission = true
            }

            // Below API 23 the save goes ahead even when the check failed; only API 23+ asks at
            // runtime.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isHavePermission) {
                // Asks for read storage and phone state along with write storage; the answer comes
                // back in onRequestPermissionsResult under REQUEST_PERMISSION.
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE), REQUEST_PERMISSION)
            } else {
                saveBitmap()
            }
        }
    }

    override fun initViews() {
        super.initViews()

        GlideUtils.LoadImage(mContext, imgUrl, findViewById<PhotoView>(R.id.img_pic))

        // Glide's get() blocks, so the decode runs off the main thread; SIZE_ORIGINAL keeps the
        // source dimensions instead of the view size. Failures are only logged, which leaves
        // bitmap null for saveBitmap to fetch again.
        thread {
            try {
                bitmap = Glide.with(mContext)
                    .load(imgUrl)
                    .asBitmap() //强制Glide返回一个Bitmap对象
                    .into(SIZE_ORIGINAL, SIZE_ORIGINAL)
                    .get()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_view_big_pic
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results for other request codes are ignored; a refusal shows the dialog and clears
        // isNeedCheck, and a grant saves through onRequestSuccess.
        if (requestCode == REQUEST_PERMISSION) {
            if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog()
                isNeedCheck = false
            } else {
                onRequestSuccess()
            }
        }
    }

    override fun onRequestSuccess() {
        saveBitmap()
    }

    fun saveBitmap() {
        // The loading indicator is hidden again in the save callbacks and in the catch block
        // below.
        showLoading(true)
        thread {
            try {
                // If the initViews fetch has not filled bitmap, the same blocking fetch is
                // repeated on this worker thread.
                if (bitmap == null) {
                    bitmap = Glide.with(mContext)
                        .load(imgUrl)
                        .asBitmap() //强制Glide返回一个Bitmap对象
                        .into(SIZE_ORIGINAL, SIZE_ORIGINAL)
                        .get()
                }

                bitmap?.apply {
                    BitmapUtil().saveBitmap(
                        mContext!!,
                        this,
                        "${Date().time}.JPEG",
                        object : MCallBack {
                            override fun onFail() {
                                showLoading(false)
                                ToastUtil.show("图片下载失败")
                            }

                            override fun onSuccess() {
                                // The callback may arrive off the main thread, so the view and
                                // toast work is posted to the UI thread.
                                runOnUiThread() {
                                    showLoading(false)
                                    ToastUtil.show("图片已保存到相册")
                                }
                            }
                        })
                }
            } catch (e: Exception) {
                // Any exception from the fetch or the save hides the loading indicator and shows
                // the failure toast on the UI thread.
                e.printStackTrace()
                runOnUiThread() {
                    showLoading(false)
                    ToastUtil.show("图片下载失败")
                }
            }
        }
    }
}
