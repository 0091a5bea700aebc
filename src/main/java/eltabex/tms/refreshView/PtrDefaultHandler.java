package eltabex.tms.refreshView;

import android.view.View;

/**
 * The usual pull check for a scrolling content view.
 */
public class PtrDefaultHandler {

    /**
     * True when the content is scrolled to its top, so pulling down means refresh, not scroll.
     */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        // The -1 asks whether the content can scroll up. False means it is at its top.
        return !content.canScrollVertically(-1);
    }
}
