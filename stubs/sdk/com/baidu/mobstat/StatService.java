/*
 * Stand-in for Baidu Mobile Statistics' StatService (no registry serves it): page starts and ends
 * are accepted and dropped; nothing is recorded or sent.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
