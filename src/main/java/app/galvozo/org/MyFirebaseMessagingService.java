/*
 * Receives push messages, stores each one through the database adapter and shows it through
 * MyNotificationManager. handleIntent takes every incoming intent before the base class does.
 * Receive actions go to onMessageReceived and are then announced with a NOTIF_BROADCAST_ACTION
 * broadcast, and a new-token action goes to onNewToken. The adapter is opened in onCreate and
 * closed in onDestroy, so message handling relies on onCreate having run first.
 */
package app.galvozo.org;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Opened in onCreate and closed in onDestroy; each received message is inserted through it.
     */
    AppDataBaseAdapter databaseadapter;
    private final Handler handler = new Handler();

    /**
     * Built once in onCreate and sent after each received message so that listeners can reload the
     * stored notifications.
     */
    Intent broadcastintent;

    @Override
    public void onCreate() {
        // Must be open before any message arrives, because onMessageReceived writes to it.
        databaseadapter = new AppDataBaseAdapter(getBaseContext()).open();
        broadcastintent = new Intent(Constants.NOTIF_BROADCAST_ACTION);
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Start empty so that a missing title or body is stored and shown as empty text rather
        // than null.
        String title = "";
        String msg = "";
        if (remoteMessage.getNotification() != null) {
            if (remoteMessage.getNotification().getTitle() != null) {
                title = remoteMessage.getNotification().getTitle();
            }
            if (remoteMessage.getNotification().getBody() != null) {
                msg = remoteMessage.getNotification().getBody();
            }

        }
        Log.d("clmsg", title + msg);
        Log.d("onmsgrcvd", "called");
        // The channel is set up on every message on Android 8 and later; creating a channel with
        // an ID that already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(Constants.CHANNEL_ID, Constants.CHANNEL_NAME, importance);
            mChannel.setDescription(Constants.CHANNEL_DESCRIPTION);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            mChannel.setShowBadge(true);
            // Alternating off and on times in milliseconds, starting with a 100 ms wait, then 200
            // ms of vibration, then a 300 ms pause, and so on.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);
        }
        String imageurl = null;
        // A data-only message has no notification, and a notification may have no image; either
        // case throws here and leaves imageurl null.
        try {
            imageurl = remoteMessage.getNotification().getImageUrl().toString();
        } catch (Exception e) {
        }
        Log.d("logevent", "img:" + imageurl);

        // Data-payload values override the notification ones; with notification title "A" and data
        // title "B", "B" is stored and shown.
        if (remoteMessage.getData().containsKey("title")) {
            title = remoteMessage.getData().get("title");

        }
        if (remoteMessage.getData().containsKey("body")) {
            msg = remoteMessage.getData().get("body");

        }
        // Null when the data has no "url" key, and NotiflistAdapter shows such a row as flat and
        // not clickable.
        String url = remoteMessage.getData().get("url");
        // Stored first so that the returned id can be handed to the displayed notification.
        String id = databaseadapter.insertNotification(title, msg, url, imageurl);
        MyNotificationManager.getInstance(this)
                .displayNotification(title, msg, url, imageurl, id);
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void handleIntent(Intent intent) {
        // Logs every extra key and value of the incoming intent.
        for (String key : intent.getExtras().keySet()) {
            Log.d("FirebaseMessaging", "fcm keys: " + key + ":" + intent.getExtras().get(key).toString());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(Constants.CHANNEL_ID, Constants.CHANNEL_NAME, importance);
            mChannel.setDescription(Constants.CHANNEL_DESCRIPTION);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            mChannel.setShowBadge(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);
        }

        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action) || "com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equals(action)) {
            // Handled here, not by super, so that every message is stored and displayed, with the
            // title and body of its notification or of its data.
            try {
                // The message is rebuilt from the intent's extras; any exception while storing or
                // displaying it is printed instead of stopping the service.
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent even when handling failed, so listeners still reload.
            sendBroadcast(broadcastintent);
        } else if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) {
            // Forwards the token carried in the "token" extra.
            onNewToken(intent.getStringExtra("token"));
        } else {
            Log.d("FirebaseMessaging", "Unknown intent action: " + intent.getAction());
        }

    }


    @Override
    public void onDestroy() {
        // Closes the adapter opened in onCreate.
        databaseadapter.close();
        super.onDestroy();
    }
}
