package eltabex.tms.util;

import android.content.Context;

/**
 * dp 与 px 换算，状态栏高度
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel. For example, 50dp at density 2.75 gives 137.5 +
        // 0.5, so 138.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The system's status_bar_height dimension in px, 0 if the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        // Looked up by name among the platform's resources. An id of 0 means there is no such
        // dimension.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
