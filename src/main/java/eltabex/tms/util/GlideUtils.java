/*
 * Wraps Glide loads into ImageViews. Two private transformations redraw the decoded bitmap through
 * the shared shader paint: CircleTransform cuts out the centred square as a circle, and
 * RoundTransform rounds the corners. Only the url form of LoadCircleImage and
 * LoadImageWithPlaceholder set placeholder and error images. Each transformation's getId gives
 * Glide the key it uses to cache the transformed result.
 */
package eltabex.tms.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 图片加载：圆形、圆角、普通。url 为空或加载失败时显示占位图（有的话）。
 */
public class GlideUtils {

    /** 圆形头像 */
    public static void LoadCircleImage(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .transform(new CircleTransform(context)).into(imageView);
    }

    /** 圆形显示本地图片资源 */
    public static void LoadCircleImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).transform(new CircleTransform(context)).into(imageView);
    }

    public static void LoadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** 圆角图片 */
    public static void LoadImageRound(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).transform(new RoundTransform(context)).into(imageView);
    }

    public static void LoadImageWithPlaceholder(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * Paints source through a shader so only the shape drawn on the canvas keeps its pixels.
     */
    private static Paint shaderPaint(Bitmap source, float dx, float dy) {
        // CLAMP extends the edge pixels beyond the bitmap, but each shape drawn stays within the
        // source area, so the extension never shows.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // The translation moves the source so the region to keep lines up with the new bitmap's
        // origin.
        matrix.setTranslate(dx, dy);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        return paint;
    }

    /** 裁成圆形：取中间的正方形，画内切圆 */
    private static class CircleTransform extends BitmapTransformation {
        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // For a 300x200 source, size is 200. The shader moves the source 50 px left and 0 px
            // up, and a circle of radius 100 keeps the middle 200x200.
            int size = Math.min(source.getWidth(), source.getHeight());
            // A new bitmap is made each time without using the pool, and its size follows the
            // source rather than outWidth and outHeight.
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = shaderPaint(source, -(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
            new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            return result;
        }

        @Override
        public String getId() {
            // Every CircleTransform draws the same shape, so the class name alone can serve as the
            // cache key.
            return getClass().getName();
        }
    }

    /** 圆角：半径 4dp */
    private static class RoundTransform extends BitmapTransformation {
        private final float radius;

        RoundTransform(Context context) {
            super(context);
            // The radius is fixed in px once, at construction. For example, 4dp at density 2.0
            // gives 8.5, which is cast to 8.
            radius = DensityUtils.dp2px(context, 4);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
            new Canvas(result).drawRoundRect(rect, radius, radius, shaderPaint(source, 0, 0));
            return result;
        }

        @Override
        public String getId() {
            // The px radius is appended, so transforms built on screens of different density get
            // different cache keys.
            return getClass().getName() + radius;
        }
    }
}
