/*
 * Lets the user create or edit a loading or unloading record made of a weight, a note and a photo.
 * getIntentData reads the mode from the intent, initViews sets labels and prefills the form from
 * it, and the confirm button sends a new record or an update through the presenter. A picked photo
 * is watermarked on a background thread, saved to a temp file and uploaded. The file id returned
 * in uploadFile is kept for the confirm request, and the presenter's success callbacks close the
 * screen.
 */
package eltabex.tms.activity.ship

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View

import eltabex.tms.R
import eltabex.tms.activity.base.BaseActivity
import eltabex.tms.application.MyApplication
import eltabex.tms.bean.FileDataBean
import eltabex.tms.bean.OrderLoadingRecord
import eltabex.tms.common.Settings
import eltabex.tms.dialog.PhotoPickerDialog
import eltabex.tms.modeview.UploadDataView
import eltabex.tms.param.UpdateRecordParam
import eltabex.tms.param.UploadRecordParam
import eltabex.tms.presenter.UploadDataPresenter
import eltabex.tms.util.BitmapUtil
import eltabex.tms.util.GlideUtils
import eltabex.tms.util.IPhotoPicker
import eltabex.tms.util.PhotoPicker
import eltabex.tms.util.ToastUtil

import java.io.File
import java.io.FileInputStream
import java.util.UUID

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_upload_data.*

class UploadDataActivity : BaseActivity<UploadDataPresenter>(), UploadDataView {

    // 0/1: upload loading/unloading data, 2/3: edit loading/unloading data
    var type = 0
    // send_id, order_id and car_id are read only in the upload modes (type below 2) and are sent
    // only in UploadRecordParam.
    var send_id = ""
    var order_id = ""
    var car_id = ""
    // Stays empty unless a non-empty extra arrives, and only unloading uploads (type 1) send it;
    // type 0 always sends an empty record id.
    var record_id = ""
    // Set only in the edit modes; its record_id, stored file path, weight and note prefill and
    // address the update.
    var recordBean: OrderLoadingRecord? = null

    private var mPhotoPicker: PhotoPicker? = null
    private var mDialog: PhotoPickerDialog? = null
    var fileTemp: File? = null
    // id of the uploaded photo
    var filid = ""
    override fun initPresenter() {
        super.initPresenter()
        mPresenter = UploadDataPresenter()
    }

    override fun getIntentData() {
        super.getIntentData()
        // Any value of 2 or more, including the default 100 when the extra is absent, takes the
        // edit branch and reads a serialized record under "load".
        type = intent.getIntExtra("type", 100)
        if (type < 2) {
            send_id = intent.getStringExtra("send_id")
            order_id = intent.getStringExtra("order_id")
            car_id = intent.getStringExtra("car_id")
            if (!TextUtils.isEmpty(intent.getStringExtra("record_id"))) {
                record_id = intent.getStringExtra("record_id")
            }
        } else {
            recordBean = intent.getSerializableExtra("load") as OrderLoadingRecord
        }

    }

    override fun initViews() {
        super.initViews()
        when (type) {
            0 -> {
                // 装货状态
                tv_title.text = "上传装货数据"
                img_load.setImageResource(R.mipmap.img_camera)
                tv_load_label.text = "装货重量"
                et_load_weight.hint = "请输入装货重量"
                tv_load.visibility = View.VISIBLE
                tv_unload.visibility = View.GONE
            }
            1 -> {
                // 卸货状态
                tv_title.text = "上传卸货数据"
                img_load.setImageResource(R.mipmap.img_camera_unload)
                tv_load_label.text = "卸货重量"
                et_load_weight.hint = "请输入卸货重量"
                tv_unload.visibility = View.VISIBLE
                tv_load.visibility = View.GONE
            }
            2 -> {
                // 装货状态 修改装货数据
                tv_title.text = "修改装货数据"
                // Edit modes show the stored photo, falling back to the camera icon, and fill in
                // the saved weight and note instead of setting a hint.
                GlideUtils.LoadImageWithPlaceholder(mContext, recordBean?.load_file_path, img_load, R.mipmap.img_camera)
                tv_load_label.text = "装货重量"
                et_load_weight.setText(recordBean?.load_weight.toString())
                tv_unload.visibility = View.GONE
                tv_load.visibility = View.VISIBLE
                et_load_note.setText(recordBean?.load_note)
            }
            3 -> {
                //修改卸载数据
                tv_title.text = "修改卸货数据"
                GlideUtils.LoadImageWithPlaceholder(mContext, recordBean?.unload_file_path, img_load, R.mipmap.img_camera_unload)
                tv_load_label.text = "卸货重量"
                et_load_weight.setText(recordBean?.unload_weight.toString())
                tv_unload.visibility = View.VISIBLE
                tv_load.visibility = View.GONE
                et_load_note.setText(recordBean?.unload_note)
            }
        }
    }

    override fun addListeners() {
        super.addListeners()
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        img_load.setOnClickListener {
            choosePic()
        }
        // The final argument 0 or 1 marks loading or unloading, and types 0 and 1 create a record
        // while types 2 and 3 update the existing record by its id.
        tv_confirm.setOnClickListener {
            when (type) {
                0 -> mPresenter.uploadLoadRecord(UploadRecordParam(
                        MyApplication.mUserInfo.getUserinfo().getUser_id(), send_id, order_id, car_id, "",
                        et_load_weight.text.toString(), et_load_note.text.toString(), filid, 0
                ))
                1 -> mPresenter.uploadLoadRecord(UploadRecordParam(
                        MyApplication.mUserInfo.getUserinfo().getUser_id(), send_id, order_id, car_id, record_id,
                        et_load_weight.text.toString(), et_load_note.text.toString(), filid, 1
                ))
                2 -> mPresenter.updateLoadRecord(UpdateRecordParam(
                        MyApplication.mUserInfo.getUserinfo().getUser_id(), recordBean?.record_id.toString(), et_load_weight.text.toString(), et_load_note.text.toString(), filid, 0
                ))
                3 -> mPresenter.updateLoadRecord(UpdateRecordParam(
                        MyApplication.mUserInfo.getUserinfo().getUser_id(), recordBean?.record_id.toString(), et_load_weight.text.toString(), et_load_note.text.toString(), filid, 1
                ))
            }

        }
        et_load_weight.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkNumberInput(s, 3, et_load_weight)
            }

        })
        // Returning false lets the EditText still handle the touch itself after the base class's
        // number keyboard is requested.
        et_load_weight.setOnTouchListener { v, event ->
            showNumberKeyBoard(et_load_weight, true, false)
            false
        }
    }

    // The picker is built once, with cropping off and File results, and the dialog is built once
    // around that same picker. The listener is reattached on every call.
    private fun choosePic() {
        if (mPhotoPicker == null) {
            mPhotoPicker = PhotoPicker(mContext)
            mPhotoPicker?.enableCrop(false)// 设置是否裁剪
            mPhotoPicker?.returnType = IPhotoPicker.ReturnType.File
        }
        mPhotoPicker?.setOnBitmapListener(object : IPhotoPicker.BitmapListener {
            override fun getFile(file: File) {
                showLoading(true)
                // Decoding, watermarking and saving run off the main thread, and the presenter's
                // upload is started from this worker thread.
                thread {
                    try {
                        val fileTemp = File(Settings.TEMP_PATH, UUID.randomUUID().toString() + ".jpg")
                        val opt = BitmapFactory.Options()
                        // RGB_565 stores 2 bytes per pixel instead of 4, so a 4000x3000 photo
                        // decodes to about 24 MB rather than 48 MB.
                        opt.inPreferredConfig = Bitmap.Config.RGB_565
                        opt.inPurgeable = true// 同时设置才会有效
                        opt.inInputShareable = true// 当系统内存不够时候图片自动被回收
                        // use closes the input stream once decoding returns.
                        var orignialBitmap: Bitmap = FileInputStream(file).use { BitmapFactory.decodeStream(it, null, opt) }
                        val logo: Bitmap = BitmapFactory.decodeResource(resources, R.mipmap.logo_s)
                        val createWatermark: Bitmap = BitmapUtil.createBitmapForWatermark(orignialBitmap, logo)
                        // Once the watermarked copy exists, the source and the logo are recycled
                        // so that only the new bitmap stays in memory.
                        if (!orignialBitmap.isRecycled) {
                            orignialBitmap.recycle()
                        }
                        if (!logo.isRecycled) {
                            logo.recycle()
                        }
                        // A random UUID file name means repeated picks write separate temp files
                        // instead of overwriting one another.
                        BitmapUtil.saveBitmapToFile(createWatermark, fileTemp)
                        mPresenter.doUploadFile(fileTemp)
                    } catch (e: Exception) {
                        // Any exception in decoding, watermarking or saving falls back to
                        // uploading the original picked file without a watermark.
                        mPresenter.doUploadFile(file)
                    }
                }
            }

            override fun getBitmap(bitmap: Bitmap) {
                Log.e("TAG", "getBitmap: ")
            }
        })
        if (mDialog == null) {
            mDialog = PhotoPickerDialog(mContext, mPhotoPicker)
        }

        mDialog?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from the camera or gallery are passed on so the picker can deliver the chosen
        // file to the listener set in choosePic.
        if (mPhotoPicker != null) {
            mPhotoPicker?.onActivityResult(requestCode, resultCode, data)
        }
    }

    // Shows the uploaded image from its server URL and stores its id for the next confirm.
    override fun uploadFile(result: FileDataBean) {
        GlideUtils.LoadImageRound(mContext, result.getFileUrl(), img_load)
        filid = result.fileid.toString()
    }

    override fun initLayout(): Int {
        return R.layout.activity_upload_data
    }

    override fun uploadLoadRecord() {
        // Only the create path posts messages 3 and 5 through MyApplication before the toast and
        // finish, while edits just toast and finish.
        MyApplication.sendEmptyMessage(3)
        MyApplication.sendEmptyMessage(5)
        ToastUtil.show("上传成功")
        finish()
    }

    override fun updateLoadRecord() {
        ToastUtil.show("修改成功")
        finish()
    }

}
