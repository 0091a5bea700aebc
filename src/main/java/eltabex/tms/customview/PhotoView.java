package eltabex.tms.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ImageView for viewing a picture: a double tap zooms in two times around the tapped point (and
 * back to fit on the next one); while zoomed, dragging moves the picture.
 */
public class PhotoView extends AppCompatImageView {

    private static final float ZOOM = 2f;
    private final Matrix mMatrix = new Matrix();
    private boolean mZoomed;
    private final GestureDetector mDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // taking the down is what lets the double tap arrive
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mZoomed) {
                    setScaleType(ScaleType.FIT_CENTER);
                    mZoomed = false;
                } else {
                    zoomAt(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mZoomed) {
                    return false;
                }
                mMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    /** Starts from the fitted picture and scales it around the point. */
    private void zoomAt(float x, float y) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mMatrix.postScale(ZOOM, ZOOM, x, y);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(mMatrix);
        mZoomed = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
