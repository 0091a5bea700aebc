/*
 * Stand-in for the Getui push SDK's PushManager (no registry serves it), with the push server's side
 * in process: initialize starts the app's push service and gives this process a client id (32 hex
 * characters); registerPushIntentService makes one instance of the app's GTIntentService. Once both
 * are done the client id and the online state are delivered to it, and deliver(context, payload)
 * hands it a transmitted message, each on the main thread.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String clientId;
    private GTIntentService intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> pushService) {
        context.startService(new Intent(context, pushService));
        if (clientId == null) {
            // Made locally from a random UUID; the Getui SDK gets the client id from its push
            // server.
            clientId = UUID.randomUUID().toString().replace("-", "");
            deliverClientId();
        }
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        try {
            intentService = serviceClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        intentService.attach(context.getApplicationContext());
        deliverClientId();
    }

    private void deliverClientId() {
        GTIntentService service = intentService;
        String cid = clientId;
        if (service != null && cid != null) {
            main.post(() -> {
                service.onReceiveClientId(service, cid);
                service.onReceiveOnlineState(service, true);
            });
        }
    }

    /** A new process: no client id and no intent service until the app initializes and registers them. */
    public static void reset() {
        INSTANCE.clientId = null;
        INSTANCE.intentService = null;
    }

    /** The push server's side: sends a transmitted message with this payload to the registered service. */
    public void deliver(Context context, String payload) {
        GTIntentService service = intentService;
        main.post(() -> service.onReceiveMessageData(context, new GTTransmitMessage(payload.getBytes())));
    }
}
