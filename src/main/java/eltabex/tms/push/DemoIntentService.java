/*
 * Receives callbacks from the Getui push SDK, which runs as a service. A pass-through payload is
 * parsed twice with Gson, first into an envelope and then into an inner message bean. It is
 * dropped unless it is addressed to the logged-in user; otherwise it is broadcast, may be
 * forwarded to the application's message handler, and is shown as a notification whose tap opens a
 * screen chosen by the envelope's type. The client id is saved to preferences and forwarded to the
 * application. Tag, alias and feedback command results are mapped to string resources and only
 * logged.
 */
package eltabex.tms.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import eltabex.tms.R;
import eltabex.tms.activity.mine.MyCarActivity;
import eltabex.tms.activity.order.ForwardOrderDetailActivity;
import eltabex.tms.activity.order.OrderDetailActivity;
import eltabex.tms.activity.partner.NewFriendActivity;
import eltabex.tms.activity.partner.SysMessageActivity;
import eltabex.tms.activity.ship.ShipOrderDetailActivity;
import eltabex.tms.application.MyApplication;
import eltabex.tms.bean.GeTuiBean;
import eltabex.tms.bean.GeTuiMsgBean;
import eltabex.tms.common.CommonUtils;
import eltabex.tms.common.Settings;
import eltabex.tms.util.SPUtils;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class DemoIntentService extends GTIntentService {

    private static final String TAG = "GetuiSdkDemo";
    private static final String YOUR_CHANNEL_ID = "1";           // 通知渠道id
    private static final String YOUR_CHANNEL_NAME = "tms";       // 渠道名字
    private static final int YOUR_NOTIFICATION_ID = 2;          // 通知的id
    private static int cnt = 0;
    /**
     * Cached by getManager and used only to register the channel; the notify calls fetch their own
     * manager from the application context.
     */
    private NotificationManager manager;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d(TAG, "onReceiveServicePid -> " + pid);
    }

    /**
     * 处理透传消息
     */
    @Override
    public void onReceiveMessageData(final Context context, GTTransmitMessage msg) {

        // The payload bytes are decoded with the platform default charset, both here and at the
        // parsing step below; raw logging happens only when the debug setting is on.
        if (Settings.INSTANCE.getDEBUG() && msg.getPayload() != null) {
            String payload = new String(msg.getPayload());
            Log.e(TAG, "GTTransmitMessage -> " + payload);
        }

        if (msg.getPayload() != null) {
            String data = new String(msg.getPayload());
            // Empty payload text is ignored. Otherwise the outer envelope is parsed first: its t
            // field selects the switch branch and its d field holds the details.
            if (!CommonUtils.isEmpty(data)) {
                GeTuiBean envelope = new Gson().fromJson(data, GeTuiBean.class);
                // The envelope's d value is parsed a second time into the message bean. That bean
                // supplies the target user id, the ids used as intent extras, and the notification
                // text.
                GeTuiMsgBean dataBean = new Gson().fromJson(envelope.getD(), GeTuiMsgBean.class);

                // Taken from the pool for every parsed payload, but only the branches that set
                // what pass it to MyApplication.sendMessage.
                Message updateMsg = Message.obtain();
                // Processing continues only when the stored user id is non-empty and equal to the
                // bean's user_id; any other payload is dropped without a broadcast or a
                // notification.
                if (!TextUtils.isEmpty(MyApplication.mUserInfo.getUserinfo().getUser_id()) && MyApplication.mUserInfo.getUserinfo().getUser_id().equals(dataBean.getUser_id())) {
                    // Sent for every message that passes the user check, before the type is
                    // examined. A t value with no matching case still fires this broadcast but
                    // shows nothing.
                    sendBroadcast(new Intent("eltabex.tms.newMsg"));
                    PendingIntent pendingIntent;
                    // Each case builds a PendingIntent with request code 0 and
                    // FLAG_CANCEL_CURRENT, so an earlier pending intent for the same activity is
                    // cancelled and the newest extras win. Example: t "6" for the logged-in user
                    // gives the broadcast, an intent to ShipOrderDetailActivity carrying send_id,
                    // a custom notification with the details hint, then a message with what 2.
                    switch (envelope.getT()) {
                        case "0":          //订单变更
                            // An order change opens the order detail keyed by order_id and uses
                            // the custom layout with type 0, which appends the "tap to view
                            // details" hint.
                            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, OrderDetailActivity.class).putExtra("order_id", dataBean.getOrderId()), PendingIntent.FLAG_CANCEL_CURRENT);
                            updateMsg.what = 2;
                            MyApplication.sendMessage(updateMsg);
                            showCustomNotification("订单变更", dataBean, pendingIntent, 0);
                            break;
                        case "1":          //转发订单
                            // A forwarded order uses the plain notification with the bean's
                            // content, and a tap opens the forward detail by forward_id.
                            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, ForwardOrderDetailActivity.class).putExtra("forward_id", dataBean.getForwardId()), PendingIntent.FLAG_CANCEL_CURRENT);
                            updateMsg.what = 2;
                            MyApplication.sendMessage(updateMsg);
                            showNotification("转发订单", context, "报车号", dataBean.getContent(), pendingIntent);
                            break;
                        case "2":          //车辆变更
                            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MyCarActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                            showNotification("车辆变更", context, "报车号", dataBean.getContent(), pendingIntent);
                            // A vehicle change is the only case that sends what 4. Types 3 and 4
                            // send no message at all, and the remaining cases send what 2.
                            updateMsg.what = 4;
                            MyApplication.sendMessage(updateMsg);
                            break;
                        case "3":          //新消息
                            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, SysMessageActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                            showNotification("新消息", context, "报车号", dataBean.getContent(), pendingIntent);
                            break;
                        case "4":          //好友请求
                            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, NewFriendActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                            showNotification("好友请求", context, "报车号", dataBean.getContent(), pendingIntent);
                            break;
                        case "5":         // 订单删除
                            // A deleted order opens the system message list instead of a detail
                            // screen. It passes type 1, so the tip shows the content without the
                            // details hint.
                            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, SysMessageActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                            showCustomNotification("订单删除", dataBean, pendingIntent, 1);
                            updateMsg.what = 2;
                            MyApplication.sendMessage(updateMsg);
                            break;
                        case "6":        // 运单
                            // A waybill opens the ship-order detail with send_id as its extra.
                            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, ShipOrderDetailActivity.class).putExtra("send_id", dataBean.getSendId()), PendingIntent.FLAG_CANCEL_CURRENT);
                            showCustomNotification("运单", dataBean, pendingIntent, 0);
                            updateMsg.what = 2;
                            MyApplication.sendMessage(updateMsg);
                            break;
                        case "7":        // 派单
                            // A dispatch opens the same screen as t "0" but passes send_id rather
                            // than order_id, so that screen receives a different extra key.
                            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, OrderDetailActivity.class).putExtra("send_id", dataBean.getSendId()), PendingIntent.FLAG_CANCEL_CURRENT);
                            showCustomNotification("派单", dataBean, pendingIntent, 0);
                            updateMsg.what = 2;
                            MyApplication.sendMessage(updateMsg);
                            break;
                        case "8":        // 订单取消
                            // Handled like deletion: the tap opens the system message list, and
                            // type 1 gives a tip without the details hint.
                            pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, SysMessageActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
                            showCustomNotification("订单取消", dataBean, pendingIntent, 1);
                            updateMsg.what = 2;
                            MyApplication.sendMessage(updateMsg);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Registers channel "1" with high importance. It is called before each notification on API
     * 26+, and registering an existing channel id again does not create a duplicate.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel(NotificationManager manager) {
        NotificationChannel channel = new NotificationChannel(YOUR_CHANNEL_ID, YOUR_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        manager.createNotificationChannel(channel);
    }

    /**
     * Fetches the system NotificationManager on first use and reuses the cached one afterwards.
     */
    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * Builds a plain notification on the application context. On API 26+ the channel is ensured
     * first, then the builder is recreated with the channel id and the first builder is discarded.
     * The notification id is 0, as in showCustomNotification, so each post replaces the one this
     * service showed before.
     */
    private void showNotification(String tickerText, Context context, String contentTitle, String contentText, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.getInstance().getApplicationContext());

        //Android8.0及以上适配通知方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(getManager());
            builder = new NotificationCompat.Builder(MyApplication.getInstance().getApplicationContext(), YOUR_CHANNEL_ID);
        }

        // The priority and default sound, vibration and lights take effect on devices below API
        // 26; from API 26 the channel's high importance controls the alert instead.
        builder.setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setTicker(tickerText)
                .setSmallIcon(R.mipmap.app_logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_logo))
                .setContentTitle(contentTitle)    // 标题
                .setContentText(CommonUtils.isEmpty(contentText) ? "新消息" : contentText)  // 内容
                .setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // If the system returns no manager, the post is skipped and nothing is shown.
        if (manager != null) {
            manager.notify(0, builder.build());
        }
    }

    //自定义通知内容
    private void showCustomNotification(String tickerText, GeTuiMsgBean dataBean, PendingIntent pendingIntent, int type) {

        // Fills the expanded custom layout with the order number, the add time, and the load and
        // unload addresses joined by "~". Type 0 (cases 0, 6, 7) appends the details hint to the
        // tip, and type 1 (cases 5, 8) shows the content alone.
        RemoteViews customView = new RemoteViews(getPackageName(), R.layout.custom_notification_layout);
        customView.setTextViewText(R.id.tv_order_num, "订单号：" + dataBean.getOrder_num());
        customView.setTextViewText(R.id.tv_addtime, dataBean.getAddtime());
        customView.setTextViewText(R.id.tv_lAddress, dataBean.getLoadAddress() + "~" + dataBean.getUnloadAddress());
        if (type == 0) {
            customView.setTextViewText(R.id.tv_tip, dataBean.getContent() + "。点击查看详情");
        } else {
            customView.setTextViewText(R.id.tv_tip, dataBean.getContent());
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.getInstance().getApplicationContext());

        //Android8.0及以上适配通知方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(getManager());
            builder = new NotificationCompat.Builder(MyApplication.getInstance().getApplicationContext(), YOUR_CHANNEL_ID);
        }

        // The collapsed view shows the fixed title and the content text; the custom layout is used
        // only as the big, expanded view.
        builder.setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setTicker(tickerText)
                .setSmallIcon(R.mipmap.app_logo)
                .setContentTitle("报车号")    // 标题
                .setContentText(dataBean.getContent())
                .setCustomBigContentView(customView)
                .setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(0, builder.build());
        }
    }

    /**
     * Called with the client id the SDK assigns. The id is stored under the preference key
     * "clientId", then posted to the application as what 1 with the id as obj.
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        SPUtils.setParam(context, "clientId", clientid);
        sendMessage(clientid, 1);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

        // Each listed action code is dispatched by casting the message to the subclass its handler
        // expects; any other action is only logged above.
        int action = cmdMessage.getAction();

        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if ((action == 10010)) {
            bindAliasResult((BindAliasCmdMessage) cmdMessage);
        } else if ((action == 10011)) {
            unbindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        } else if ((action == 10006)) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    /**
     * The arrival and click of notifications displayed by the SDK itself are only logged.
     * Navigation for this service's own notifications comes from the PendingIntents built in
     * onReceiveMessageData.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageArrived -> "
                + "appid = " + msg.getAppid()
                + "\ntaskid = " + msg.getTaskId()
                + "\nmessageid = " + msg.getMessageId()
                + "\npkg = " + msg.getPkgName()
                + "\ncid = " + msg.getClientId()
                + "\ntitle = " + msg.getTitle()
                + "\ncontent = " + msg.getContent());
    }

    /**
     * 通知单击事件
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageClicked -> "
                + "appid = " + msg.getAppid()
                + "\ntaskid = " + msg.getTaskId()
                + "\nmessageid = " + msg.getMessageId()
                + "\npkg = " + msg.getPkgName()
                + "\ncid = " + msg.getClientId()
                + "\ntitle = " + msg.getTitle()
                + "\ncontent = " + msg.getContent());
    }

    /**
     * Maps the set-tag result code to a string resource for the log. The code must parse as an
     * integer or Integer.valueOf throws, and any unlisted code keeps the unknown-exception text
     * chosen first.
     */
    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        int text = R.string.add_tag_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.add_tag_success;
                break;

            case 20001:
                text = R.string.add_tag_error_count;
                break;

            case 20002:
                text = R.string.add_tag_error_frequency;
                break;

            case 20003:
                text = R.string.add_tag_error_repeat;
                break;

            case 20004:
                text = R.string.add_tag_error_unbind;
                break;

            case 20005:
                text = R.string.add_tag_unknown_exception;
                break;

            case 20006:
                text = R.string.add_tag_error_null;
                break;

            case 20008:
                text = R.string.add_tag_error_not_online;
                break;

            case 20009:
                text = R.string.add_tag_error_black_list;
                break;

            case 20010:
                text = R.string.add_tag_error_exceed;
                break;

            default:
                break;
        }

        Log.d(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Same mapping for alias binding. With no default branch, any unlisted code keeps the
     * unknown-exception text.
     */
    private void bindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();

        int text = R.string.bind_alias_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.bind_alias_success;
                break;
            case 30001:
                text = R.string.bind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.bind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.bind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.bind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.bind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.bind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.bind_alias_error_sn_invalid;
                break;
        }
        Log.d(TAG, "bindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Same pattern for alias unbinding, using the unbind strings.
     */
    private void unbindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        String sn = unBindAliasCmdMessage.getSn();
        String code = unBindAliasCmdMessage.getCode();

        int text = R.string.unbind_alias_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.unbind_alias_success;
                break;
            case 30001:
                text = R.string.unbind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.unbind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.unbind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.unbind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.unbind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.unbind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.unbind_alias_error_sn_invalid;
                break;
            default:
                break;
        }
        Log.d(TAG, "unbindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Only logs the feedback fields; nothing is stored or forwarded.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    /**
     * Wraps the client id in a pooled Message and hands it to MyApplication's handler;
     * onReceiveClientId calls it with what 1.
     */
    private void sendMessage(String clientId, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = clientId;
        MyApplication.sendMessage(msg);
    }
}
