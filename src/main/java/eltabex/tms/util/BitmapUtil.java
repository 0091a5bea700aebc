package eltabex.tms.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import eltabex.tms.callback.MCallBack;
import eltabex.tms.common.Settings;

/**
 * 图片工具：保存图片、View/Drawable 转 Bitmap、加水印。返回的 Bitmap 都是新建的，调用方可以回收。
 */
public class BitmapUtil {
    /**
     * The margin is in pixels, not dp, so it does not scale with screen density.
     */
    private static final int PADDING = 10;

    /**
     * Saves bitmap as a JPEG named name in Settings.PIC_PATH, tells the media scanner about it and
     * reports the outcome to callBack on the calling thread.
     */
    public void saveBitmap(Context context, Bitmap bitmap, String name, MCallBack callBack) {
        File dir = new File(Settings.INSTANCE.getPIC_PATH());
        // Creates PIC_PATH if missing. If it already exists this does nothing.
        dir.mkdirs();
        // A file with the same name is overwritten.
        File file = new File(dir, name);
        try {
            saveBitmapToFile(bitmap, file);
        } catch (IOException e) {
            e.printStackTrace();
            callBack.onFail();
            return;
        }
        // This broadcast makes the new image show in the gallery.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        callBack.onSuccess();
    }

    /**
     * 把已布局的 View 画成 Bitmap
     */
    public static Bitmap convertViewToBitmap(View view) {
        // The view must already be laid out. A width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Draws the drawable at its intrinsic size into a new bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A drawable with no intrinsic size (-1, such as a plain color) makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 加水印：水印画在原图右下角，留 10px 边距
     */
    public static Bitmap createBitmapForWatermark(Bitmap src, Bitmap watermark) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The source is drawn first so the watermark lands on top.
        canvas.drawBitmap(src, 0, 0, null);
        // For example, a 1080x1920 source with a 200x100 watermark puts it at (870, 1810).
        canvas.drawBitmap(watermark, src.getWidth() - watermark.getWidth() - PADDING,
                src.getHeight() - watermark.getHeight() - PADDING, null);
        return result;
    }

    /**
     * 以 JPEG（质量 100）写入文件
     */
    public static void saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
        // The stream is closed even if compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG keeps no transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
