package app.galvozo.org;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.InputStream;
import java.net.URL;

/**
 * Posts a received push as a notification on the promo_notices channel. Its tap opens MainActivity
 * with the stored row's id and, when the push has a link, routes that link as a deep link.
 */
public class MyNotificationManager {

    private final Context context;

    private MyNotificationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * It keeps nothing but the application context, so each caller may have its own.
     */
    public static MyNotificationManager getInstance(Context context) {
        return new MyNotificationManager(context);
    }

    /**
     * The picture, when image names one that loads, is shown as the big picture. The messaging
     * client calls this off the main thread, so the picture is fetched here.
     */
    public void displayNotification(String title, String body, String url, String image, String id) {
        Intent intent = new Intent(context, MainActivity.class).putExtra("notificationid", id);
        if (url != null) {
            intent.setAction("deeplink").putExtra("burl", url);
        }
        int notificationid = Integer.parseInt(id);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationid, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
        if (image != null) {
            try (InputStream stream = new URL(image).openStream()) {
                Bitmap picture = BitmapFactory.decodeStream(stream);
                if (picture != null) {
                    builder.setLargeIcon(picture)
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
                }
            } catch (Exception e) {
                Log.d(Constants.TAG, "notification picture not loaded: " + e);
            }
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationid, builder.build());
    }
}
