package eltabex.tms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务：由 PushManager.initialize 启动并常驻，推送数据交给 DemoIntentService
 */
public class DemoPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound. Returning null refuses any binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // restarted by the system if killed, so pushes keep arriving
        return START_STICKY;
    }
}
