/*
 * Bottom sheet that offers camera capture, gallery selection or cancel, and hands the chosen
 * action to an IPhotoPicker. Each option first checks the runtime permission it needs. If it is
 * granted, the picker is called directly. Otherwise the Activity is asked to request the
 * permission with REQUEST_CAMERA or REQUEST_GALLERY, so its permission result handler can resume
 * the action. The dialog closes after every option.
 */
package eltabex.tms.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import eltabex.tms.R;
import eltabex.tms.common.Settings;
import eltabex.tms.util.DensityUtils;
import eltabex.tms.util.IPhotoPicker;

/**
 *
 * 拍照或图片上传
 */
public class PhotoPickerDialog extends Dialog implements View.OnClickListener {

    private TextView mCamera = null;
    private TextView mGallery = null;
    private TextView mCancel = null;
    private IPhotoPicker mPhotoPicker = null;
    /**
     * Request codes the hosting Activity matches in onRequestPermissionsResult to tell a camera
     * request from a gallery request.
     */
    public static final int REQUEST_CAMERA=11,REQUEST_GALLERY=12;
    private Activity context;

    /**
     * Stores neither the Activity nor the picker. The camera and gallery branches of onClick need
     * both, so only the two-argument constructor supports them.
     */
    public PhotoPickerDialog(Activity context) {
        super(context, R.style.dim_dialog);
    }

    public PhotoPickerDialog(Activity context, IPhotoPicker photoPicker) {
        super(context, R.style.dialog);
        this.mPhotoPicker = photoPicker;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photopicker_layout);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = Settings.INSTANCE.getDISPLAY_WIDTH();
        params.y = DensityUtils.dp2px(getContext(), 0);
        onWindowAttributesChanged(params);
        getWindow().setWindowAnimations(R.style.dialog_anim);

        mCamera = findViewById(R.id.camera);
        mGallery = findViewById(R.id.gallery);
        mCancel = findViewById(R.id.cancel);

        mCamera.setOnClickListener(this);
        mGallery.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    /**
     * Returns null until onCreate has run.
     */
    public TextView getmCamera() {
        return mCamera;
    }

    public TextView getmGallery() {
        return mGallery;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery:
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    mPhotoPicker.imagePicker();
                } else {
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_GALLERY);
                }
                // Dismisses whether the picker was called or a permission request was started;
                // continuing after a grant depends on the Activity's result handling.
                dismiss();
                break;
            case R.id.camera:
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    mPhotoPicker.cameraPicker();
                } else {
                    // Asks for storage write access along with the camera, although only the
                    // camera permission gates the direct call above.
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA);
                }
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
