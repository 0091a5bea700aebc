/*
 * Stand-in for gyf ImmersionBar (com.gyf.barlibrary; no registry serves it), the status-bar helper
 * of the app's BaseActivity, reduced to what the app calls: keyboard handling. init() makes the
 * window resize above the soft keyboard when keyboardEnable(true) was asked, and watches the
 * window's visible frame: when the part covered at the bottom changes, the OnKeyboardListener is
 * told whether the keyboard is up and its height. destroy() stops watching.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity activity;
    private boolean keyboardEnable;
    private OnKeyboardListener keyboardListener;
    private int fullBottom;
    private int keyboardHeight;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::checkKeyboard;

    public interface OnKeyboardListener {
        void onKeyboardChange(boolean isPopup, int keyboardHeight);
    }

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        keyboardListener = listener;
        return this;
    }

    /**
     * Only sets the resize mode and watches the keyboard; the library's init also styles the
     * status and navigation bars.
     */
    public void init() {
        if (keyboardEnable) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void destroy() {
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    private void checkKeyboard() {
        Rect visible = new Rect();
        View decor = activity.getWindow().getDecorView();
        decor.getWindowVisibleDisplayFrame(visible);
        // the bottom of the frame with no keyboard is the lowest one seen
        fullBottom = Math.max(fullBottom, visible.bottom);
        int height = fullBottom - visible.bottom;
        if (height != keyboardHeight) {
            keyboardHeight = height;
            if (keyboardListener != null) {
                keyboardListener.onKeyboardChange(height > 0, height);
            }
        }
    }
}
