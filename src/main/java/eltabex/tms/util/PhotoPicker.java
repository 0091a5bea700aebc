/*
 * Lets an activity get one picture, from the gallery or the camera, as a file or a decoded bitmap.
 * A pick starts with imagePicker or cameraPicker, and the activity must pass its onActivityResult
 * here. A gallery reply is first copied to a new temp file, while a camera reply is already in
 * cameraFile. picked then either starts the crop screen writing into cropFile or calls deliver,
 * and the crop reply comes back through onActivityResult to deliver.
 */
package eltabex.tms.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import eltabex.tms.common.Settings;

/**
 * 从相册选图或拍照。activity 须把 onActivityResult 转给本类；图片先存成 Settings.TEMP_PATH 下的
 * 文件，开启裁剪且系统有裁剪界面时先裁剪，再按 returnType 交给监听。
 */
public class PhotoPicker implements IPhotoPicker {
    /**
     * Three distinct codes let onActivityResult tell the gallery, camera and crop replies apart,
     * so other request codes the activity uses must differ from them.
     */
    private static final int REQUEST_GALLERY = 1001, REQUEST_CAMERA = 1002, REQUEST_CROP = 1003;

    private final Activity activity;
    private boolean crop;
    private ReturnType returnType = ReturnType.File;
    private BitmapListener listener;
    /**
     * Set by cameraPicker before the camera starts and read when its reply comes, since the camera
     * writes into this file and the code reads the file, not the reply's data.
     */
    private File cameraFile;
    /**
     * Set by picked just before the crop screen starts, and read back on REQUEST_CROP.
     */
    private File cropFile;

    public PhotoPicker(Activity activity) {
        this.activity = activity;
    }

    /** 是否裁剪（1:1） */
    public void enableCrop(boolean crop) {
        this.crop = crop;
    }

    public ReturnType getReturnType() {
        return returnType;
    }

    public void setReturnType(ReturnType returnType) {
        this.returnType = returnType;
    }

    public void setOnBitmapListener(BitmapListener listener) {
        this.listener = listener;
    }

    @Override
    public void imagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    public void cameraPicker() {
        cameraFile = newFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri(cameraFile));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Handles only this picker's request codes and only RESULT_OK; anything else is left alone.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_GALLERY) {
            // 相册返回的是 content uri，复制成文件
            File file = newFile();
            // Both streams are closed before picked runs, so the copy is complete on disk; a read
            // or write failure logs and delivers nothing.
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            picked(file);
        } else if (requestCode == REQUEST_CAMERA) {
            picked(cameraFile);
        } else if (requestCode == REQUEST_CROP) {
            deliver(cropFile);
        }
    }

    /**
     * With cropping on, the system crop screen gets the photo first, when the device has one;
     * otherwise the photo is delivered as picked.
     */
    private void picked(File file) {
        if (crop) {
            cropFile = newFile();
            // The grant flags let the crop app read the source Uri and write the output Uri;
            // aspectX and aspectY of 1 ask for a square.
            Intent intent = new Intent("com.android.camera.action.CROP")
                    .setDataAndType(uri(file), "image/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    .putExtra("crop", "true")
                    .putExtra("aspectX", 1)
                    .putExtra("aspectY", 1)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri(cropFile));
            // With no screen that answers the crop action, the code falls through and delivers the
            // uncropped file.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, REQUEST_CROP);
                return;
            }
        }
        deliver(file);
    }

    private void deliver(File file) {
        if (returnType == ReturnType.File) {
            listener.getFile(file);
        } else {
            // In Bitmap mode the whole file is decoded at full size; BitmapFactory returns null
            // for a file it cannot decode.
            listener.getBitmap(BitmapFactory.decodeFile(file.getPath()));
        }
    }

    /** Other apps (camera, crop) get the file as a content Uri of the app's FileProvider (res/xml/file_paths.xml). */
    private Uri uri(File file) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    private File newFile() {
        // A random UUID name gives each pick and each crop its own file under TEMP_PATH, and
        // nothing here deletes them.
        return new File(Settings.INSTANCE.getTEMP_PATH(), UUID.randomUUID() + ".jpg");
    }
}
