/* Stand-in for the RongCloud IM SDK's RongDateUtils (no registry serves it): in-process; formats a message time for
 * a conversation row: HH:mm for today, else the date. */
package io.rong.imkit.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RongDateUtils {
    public static String getConversationFormatDate(long time, Context context) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date(time);
        return day.format(date).equals(day.format(new Date()))
                ? new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date) : day.format(date);
    }
}
