/* Stand-in for the RongCloud IM SDK's SystemUtils (no registry serves it): in-process; the name of the process this
 * code runs in, looked up by pid among the app's running processes. */
package io.rong.imkit.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class SystemUtils {
    public static String getCurProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == Process.myPid()) return process.processName;
        }
        return null;
    }
}
