/*
 * Sets up process-wide state when the app starts: a crash handler, WeChat API registration,
 * storage paths and screen sizes in Settings, the login UserInfo, and RongIM in the main process
 * only. Static fields hold the running instance, an activity stack and a message handler, all
 * created in onCreate, so static helpers work only after onCreate has run. The stack is ordered,
 * with its last element as the current activity; activities are added and removed through
 * addCurrentActivity and removeCurrentActivity, and the clear and finish helpers close them from
 * either end. DemoHandler turns numeric message codes into calls on demoActivity.
 */
package eltabex.tms.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.util.Log;

import eltabex.tms.R;
import eltabex.tms.activity.MainActivity;
import eltabex.tms.common.CommonUtils;
import eltabex.tms.common.Constants;
import eltabex.tms.common.Settings;
import eltabex.tms.receiver.MyReceiveMsgListener;
import eltabex.tms.util.DensityUtils;
import eltabex.tms.util.FileUtils;
import eltabex.tms.util.SPUtils;
import eltabex.tms.util.UserInfo;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.SystemUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Set in onCreate; getInstance reads it.
     */
    public static MyApplication mApplication; // 自身
    public static UserInfo mUserInfo; // 登录信息

    /**
     * Ordered activity stack whose last entry is treated as the current activity.
     */
    public static List<Activity> mActivityList;

    public static StringBuilder payloadData = new StringBuilder();

    /**
     * Target of DemoHandler messages; while it is null, codes 2 to 5 do nothing and code 1 only
     * saves the push id.
     */
    public static MainActivity demoActivity;
    public static IWXAPI iwxapi;

    public MyApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        mActivityList = new ArrayList<Activity>();

        // Created once per process; sendMessage and sendEmptyMessage depend on it existing.
        if (handler == null) {
            handler = new DemoHandler();
        }
        /**全局异常捕获**/
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            String errMsg = "";

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                final Throwable throwable = ex;
                StringWriter writer = new StringWriter();
                ex.printStackTrace(new PrintWriter(writer));
                errMsg = writer.toString();
                // 使用对话框来显示异常信息
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Looper.prepare gives this background thread a message loop so the dialog
                        // can be shown there; Looper.loop keeps the thread alive until exit() ends
                        // the process.
                        Looper.prepare();
                        // With any activity tracked, a non-cancelable dialog on the top one leads
                        // to exit(); otherwise the trace is logged in debug mode and the process
                        // exits at once.
                        if (mActivityList.size() > 0) {
                            new AlertDialog.Builder(getCurrentActivity())
                                    .setTitle(R.string.app_name)
                                    .setMessage(Log.getStackTraceString(throwable))
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    exit();
                                                }
                                            })
                                    .setCancelable(false).show();
                        } else {
                            if (Settings.INSTANCE.getDEBUG()) {
                                Log.e(Settings.INSTANCE.getTAG(), errMsg);
                            }
                            exit();
                        }
                        Looper.loop();
                    }
                })
                        .start();

                // Also logs on the crashing thread in debug mode, independent of the dialog
                // thread.
                if (Settings.INSTANCE.getDEBUG()) {
                    Log.e(Settings.INSTANCE.getTAG(), ex.getMessage(), ex);
                }
            }
        });

        // 注册微信
        iwxapi = WXAPIFactory.createWXAPI(this, Constants.INSTANCE.getWEIXIN_APP_ID(), true);
        iwxapi.registerApp(Constants.INSTANCE.getWEIXIN_APP_ID());

        // 配置初始化
        initData();

        // 融云推送
        if (getApplicationInfo().packageName.equals(SystemUtils.getCurProcessName(getApplicationContext()))) {
            RongIM.init(this);
            RongIM.setOnReceiveMessageListener(new MyReceiveMsgListener());// 消息接收监听

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, makes classes in secondary dex files loadable
        // when onCreate runs.
        MultiDex.install(this);
    }

    /**
     * 创建登录信息的UserInfo对象
     */
    private void initUserInfo() {
        // Created once; later calls keep the existing object.
        if (mUserInfo == null) {
            mUserInfo = new UserInfo(getApplicationContext());
        }
    }

    /**
     * 写日志文件
     *
     * @param message : 日志内容
     */
    private void writeLogToFile(String message) {
        // Appends the message after a newline to log.txt in TEMP_PATH, creating the file first;
        // any I/O error is printed and not rethrown.
        File logFile = new File(Settings.INSTANCE.getTEMP_PATH(), "log.txt");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(logFile, true)));
            writer.write("\n" + message);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Before onCreate has set mApplication this returns a new, separate instance that is not the
     * running application.
     */
    public static MyApplication getInstance() {
        if (mApplication == null) {
            return new MyApplication();
        } else {
            return mApplication;
        }
    }

    /**
     * 应用程序的基础数据设置
     */
    private void initData() {
        // Records screen size and status bar height in Settings.
        Settings.INSTANCE.setDISPLAY_HEIGHT(getResources().getDisplayMetrics().heightPixels);
        Settings.INSTANCE.setDISPLAY_WIDTH(getResources().getDisplayMetrics().widthPixels);
        Settings.INSTANCE.setSTATUS_BAR_HEIGHT(DensityUtils.getStatusBarHeight(mApplication));

        String package_path;
        // Base folder is <external storage>/<package> when external storage is mounted, otherwise
        // <data dir>/data/<package>; the tmp, .pic and apk folders are placed under it.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            package_path = Environment.getExternalStorageDirectory().getPath() + File.separator + getPackageName();// 创建完整路径
        } else {
            package_path = Environment.getDataDirectory().getPath() + "/data/" + getPackageName();// 创建完整路径
        }
        Settings.INSTANCE.setTEMP_PATH(package_path + "/tmp");// 临时文件路径
        Settings.INSTANCE.setPIC_PATH(package_path + "/.pic");
        Settings.INSTANCE.setAPK_PATH(package_path + "/apk");// APK存放地址
        // mkdirs creates any missing parent folders; its result is not checked.
        new File(Settings.INSTANCE.getTEMP_PATH()).mkdirs();
        new File(Settings.INSTANCE.getPIC_PATH()).mkdirs();
        new File(Settings.INSTANCE.getAPK_PATH()).mkdirs();

        version = CommonUtils.getVersionName(this);
        initUserInfo();
    }

    /**
     * 清除activity list
     */
    public static void clearActivityList() {
        // Finishes every tracked activity, then empties the list here.
        for (int j = 0; j < mActivityList.size(); j++) {
            mActivityList.get(j).finish();
        }

        mActivityList.clear();
    }

    /**
     * 清除保留一个activity
     */
    public static void clearActivityListOnlyOne() {
        // Finishes every activity except the last (current) one; their entries stay in the list.
        for (int j = 0; j < mActivityList.size() - 1; j++) {
            mActivityList.get(j).finish();
        }
    }

    /**
     * 清除最后一个Activity引用
     */
    public static void removeActivityLastOne() {
        // Drops only the top reference, and only when more than one exists, so the bottom entry
        // always stays; the activity itself is not finished.
        if (mActivityList.size() > 1) {
            mActivityList.remove(mActivityList.size() - 1);
        }
    }


    /**
     * Finishes the top num activities only when the list holds more than num, so at least one
     * survives; with 4 entries and num 2, indices 3 and 2 are finished. Entries stay in the list.
     */
    public static void finishActivityListByNum(int num) {
        if (mActivityList.size() > num) {
            for (int j = 0; j < num; j++) {
                mActivityList.get(mActivityList.size() - j - 1).finish();
            }
        }
    }

    /**
     * 获取当前的Activity
     */
    public Activity getCurrentActivity() {
        // Returns null when the list is missing or empty, which the crash handler avoids by
        // checking size first.
        if (mActivityList == null || mActivityList.size() < 1) {
            return null;
        }

        return mActivityList.get(mActivityList.size() - 1);
    }

    /**
     * 获取当前Activity下面的一个Activity
     */
    public Activity getBelowCurrentActivity() {
        // Second entry from the top, or null when fewer than two are tracked.
        if (mActivityList.size() > 1) {
            return mActivityList.get(mActivityList.size() - 2);
        } else {
            return null;
        }
    }

    public void addCurrentActivity(Activity activity) {
        if (activity != null && mActivityList != null) {
            mActivityList.add(activity);
        }
    }

    public void removeCurrentActivity(Activity activity) {
        if (activity != null && mActivityList != null) {
            mActivityList.remove(activity);
        }
    }

    public void removeAllActivity() {
        for (int i = 0; i < mActivityList.size(); i++) {
            Activity activity = mActivityList.get(i);
            // Finishes and removes every activity except one whose local class name is
            // activity.login.LoginActivity; i-- makes up for the index shift after each removal.
            if (activity != null && !activity.getLocalClassName().equals("activity.login.LoginActivity")) {
                activity.finish();
                mActivityList.remove(i);
                i--;
            }
        }
    }

    /**
     * Same loop as removeAllActivity with no exception, so every non-null entry is finished and
     * removed.
     */
    public void removeAllActivitys() {
        for (int i = 0; i < mActivityList.size(); i++) {
            Activity activity = mActivityList.get(i);
            if (activity != null) {
                activity.finish();
                mActivityList.remove(i);
                i--;
            }
        }
    }

    /**
     * 清除所有Activity及退出系统
     */
    public void finish() {
        // Clears the saved user info, closes all but the login activity, deletes the temp folder
        // and ends the process; deletion errors are swallowed so System.exit is always reached.
        mUserInfo.delUserInfo();
        removeAllActivity();
        try {
            FileUtils.deleteFile(Settings.INSTANCE.getTEMP_PATH());
        } catch (Exception e) {

        }
        System.exit(0);
    }

    /**
     * Like finish() but keeps user info and closes every activity.
     */
    public void exit() {
        removeAllActivitys();
        try {
            FileUtils.deleteFile(Settings.INSTANCE.getTEMP_PATH());
        } catch (Exception e) {
        }
        System.exit(0);
    }

    /**
     * Filled in initData from CommonUtils.getVersionName.
     */
    private static String version;

    public String getVersion() {
        return version;
    }

    public static void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public static void sendEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    private static DemoHandler handler;

    /**
     * Created in onCreate on the main thread, so handleMessage runs there. Code 0 and unknown
     * codes are ignored; code 1 stores msg.obj as a String under "push_id" with SPUtils and
     * forwards it; codes 2 to 5 each call one update method on demoActivity.
     */
    public static class DemoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    SPUtils.setParam(mApplication, "push_id", (String) msg.obj);
                    if (demoActivity != null)
                        demoActivity.updatePush((String) msg.obj);
                    break;
                case 2:
                    if (demoActivity != null) {
                        demoActivity.updateOrder();
                    }
                    break;
                case 3:
                    if (demoActivity != null) {
                        demoActivity.senMsgDelayed();
                    }
                    break;
                case 4:
                    if (demoActivity != null) {
                        demoActivity.updateCar();
                    }
                    break;
                case 5:
                    if (demoActivity != null) {
                        demoActivity.updateShipOrder();
                    }
                    break;
            }
        }
    }

    /**
     * Chat state kept on the instance; the user id starts as an empty string.
     */
    private boolean isChatting = false;

    public boolean isChatting() {
        return isChatting;
    }

    public void setChatting(boolean isChatting) {
        this.isChatting = isChatting;
    }

    private String chattingUserId = "";

    public String getChattingUserId() {
        return chattingUserId;
    }

    public void setChattingUserId(String chattingUserId) {
        this.chattingUserId = chattingUserId;
    }


    public static String errorMessage="";
}
