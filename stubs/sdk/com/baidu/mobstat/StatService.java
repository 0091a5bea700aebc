/*
 * Stand-in for Baidu Mobile Statistics' StatService (no registry serves it): page starts and ends
 * are recorded in PAGE_EVENTS, in order, as "start:<page>" and "end:<page>"; nothing is sent.
 */
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StatService {
    public static final List<String> PAGE_EVENTS = new ArrayList<>();

    public static void onPageStart(Context context, String pageName) {
        PAGE_EVENTS.add("start:" + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        PAGE_EVENTS.add("end:" + pageName);
    }
}
