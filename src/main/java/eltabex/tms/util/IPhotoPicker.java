package eltabex.tms.util;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 选图：从相册选或拍照，结果按 ReturnType 以文件或 Bitmap 交给 BitmapListener
 */
public interface IPhotoPicker {

    /**
     * Chooses which BitmapListener method PhotoPicker calls: File calls getFile, Bitmap calls
     * getBitmap. Each delivered image gets exactly one call.
     */
    enum ReturnType {File, Bitmap}

    interface BitmapListener {
        void getBitmap(Bitmap bitmap);

        void getFile(File file);
    }

    /** 从相册选图 */
    void imagePicker();

    /** 拍照 */
    void cameraPicker();
}
