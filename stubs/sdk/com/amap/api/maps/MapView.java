/* Stand-in for the AMap SDK, maps part (a native map renderer, which can't run here):
   the map view. Between onResume and onPause it draws its AMap on a plain background: lines, then each
   marker's picture (or a dot) with its title, placed by the Web Mercator projection around the camera.
   onSaveInstanceState/onCreate keep the camera across re-creation; onDestroy clears the map. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {
    private static final String CAMERA = "com.amap.api.maps.MapView.camera";
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public AMap getMap() { return map; }

    public void onCreate(Bundle savedState) {
        double[] c = savedState == null ? null : savedState.getDoubleArray(CAMERA);
        if (c != null) map.camera = new CameraPosition(new LatLng(c[0], c[1]), (float) c[2]);
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition c = map.camera;
        outState.putDoubleArray(CAMERA, new double[]{c.target.latitude, c.target.longitude, c.zoom});
    }

    public void onResume() {
        setWillNotDraw(false);
        invalidate();
    }

    public void onPause() { setWillNotDraw(true); }

    public void onDestroy() { map.clear(); }

    /** Size for camera moves; before layout, the screen's. */
    int width() { return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels; }

    int height() { return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels; }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only this flat fill lies under the lines and markers, unlike the SDK's MapView, which
        // draws map tiles there.
        canvas.drawColor(0xFFF5F3EF);
        for (Polyline line : map.polylines) {
            paint.setColor(line.getOptions().getColor());
            paint.setStrokeWidth(line.getOptions().getWidth());
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                float[] a = toScreen(points.get(i - 1)), b = toScreen(points.get(i));
                canvas.drawLine(a[0], a[1], b[0], b[1], paint);
            }
        }
        float dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * dp);
        for (Marker marker : map.markers) {
            MarkerOptions o = marker.getOptions();
            float[] p = toScreen(o.getPosition());
            paint.setColor(0xFF1E88E5);
            if (o.getIcon() != null) {
                Bitmap icon = o.getIcon().getBitmap();
                canvas.drawBitmap(icon, p[0] - o.getAnchorU() * icon.getWidth(), p[1] - o.getAnchorV() * icon.getHeight(), paint);
            } else {
                // For a marker with no icon, this stub draws a plain dot of radius 8 pixels,
                // unlike the SDK, which shows its default marker picture.
                canvas.drawCircle(p[0], p[1], 8, paint);
            }
            paint.setColor(0xFF000000);
            // Every title is drawn beside its marker at all times, unlike the SDK, which shows a
            // marker's title only in its info window.
            if (o.getTitle() != null) canvas.drawText(o.getTitle(), p[0] + 10, p[1], paint);
        }
        if (map.getUiSettings().isZoomControlsEnabled()) {
            paint.setTextSize(24 * dp);
            // These zoom controls are only drawn text, and nothing here reacts to touches on them,
            // unlike the SDK's zoom buttons, which change the zoom when tapped.
            canvas.drawText("+", getWidth() - 30 * dp, getHeight() / 2f, paint);
            canvas.drawText("−", getWidth() - 30 * dp, getHeight() / 2f + 30 * dp, paint);
        }
    }

    private float[] toScreen(LatLng p) {
        CameraPosition c = map.camera;
        double scale = 256 * Math.pow(2, c.zoom);
        return new float[]{
                (float) (getWidth() / 2.0 + (CameraUpdate.x(p.longitude) - CameraUpdate.x(c.target.longitude)) * scale),
                (float) (getHeight() / 2.0 + (CameraUpdate.y(p.latitude) - CameraUpdate.y(c.target.latitude)) * scale)};
    }
}
