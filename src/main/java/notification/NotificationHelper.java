/*
 * Turns a notification type, a text and a tap intent into a notification, and posts it. build
 * makes sure the type's channel exists on API 26 and later. It then fills a compat builder from
 * the type: its channel, an icon chosen by channel, and its ongoing flag. show posts the result
 * under the type's id, so a later call for the same type replaces that notification in place.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import net.daltafen.android.fenmevio.R;

/**
 * Builds and posts the notifications of the player and download services.
 */
public class NotificationHelper {

    public Notification build(Context context, NotificationType type, String text, PendingIntent contentIntent) {
        // Channels exist only from API 26. The platform accepts re-creating an existing channel,
        // so this step runs on every build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(type.channelId,
                    context.getString(type.channelNameResId), NotificationManager.IMPORTANCE_LOW));
        }
        // Only the "download" channel gets the download icon; every other channel gets the play
        // icon. setOnlyAlertOnce keeps updates to a posted notification from alerting again.
        return new NotificationCompat.Builder(context, type.channelId)
                .setSmallIcon(type.channelId.equals("download")
                        ? android.R.drawable.stat_sys_download : android.R.drawable.ic_media_play)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setOngoing(type.ongoing)
                .setOnlyAlertOnce(true)
                .build();
    }

    public void show(Context context, NotificationType type, String text, PendingIntent contentIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(type.id, build(context, type, text, contentIntent));
    }
}
