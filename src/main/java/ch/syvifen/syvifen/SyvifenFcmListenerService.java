/*
 * Receives Firebase Cloud Messaging traffic and turns it into local state and system
 * notifications. onMessageReceived reads an optional "updateNewsCounter" data value, stores it in
 * the shared preferences and broadcasts a news-counter update that MainActivity listens for. It
 * then posts a notification only if the message carries a non-empty body. showNotification builds
 * the same kind of notification from any given text, and onNewToken saves each new registration
 * token under "fcmToken" in the same preferences file that MainActivity.requestFcmToken writes to.
 */
package ch.syvifen.syvifen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ch.syvifen.syvifen.activities.MainActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class SyvifenFcmListenerService extends FirebaseMessagingService {


    /**
     * Posts a notification that reopens MainActivity when tapped. With random false the id is
     * always 1, so each call replaces the previous one; with random true a time-seeded id is
     * drawn, so notifications pile up instead.
     */
    public static void showNotification(Context context, String title, String message, boolean random) {
        final Intent mainActivity = new Intent(context, (Class<?>) MainActivity.class);
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainActivity.addCategory(Intent.CATEGORY_LAUNCHER);
        mainActivity.setAction(Intent.ACTION_MAIN);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification built here shares one
        // PendingIntent, which is refreshed on each call.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainActivity, PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        final Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 and above need a channel; its id is the package name, and repeated calls with
            // the same id do not create a second channel.
            NotificationChannel channel = new NotificationChannel(context.getPackageName(),
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, channel.getId());
        } else {
            //api less then 26
            builder = new Notification.Builder(context);
        }

        builder.setDefaults(Notification.DEFAULT_ALL);

        builder.setSmallIcon(R.drawable.ic_launcher_push);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(context.getResources().getColor(R.color.colorBrand));
        }

        // set notification style to big style, to allow multiline text
        builder.setStyle(new Notification.BigTextStyle());

        builder.setContentTitle(title);
        builder.setContentText(message);

        builder.setAutoCancel(true);

        builder.setContentIntent(contentIntent);
        // PRIORITY_MAX only matters below API 26; from 26 on the channel's IMPORTANCE_HIGH governs
        // how the notification is shown.
        builder.setPriority(Notification.PRIORITY_MAX);

        Notification notification = builder.build();
        if (random) {
            notificationManager.notify(new Random(System.currentTimeMillis()).nextInt(), notification);
        } else {
            notificationManager.notify(1, notification);
        }


    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        final String message;
        final String title;
        final String badge;
        // A data value such as "7" is stored and later shown as 7; a non-numeric value fails
        // parsing below and is silently ignored in both places.
        if (remoteMessage.getData().get("updateNewsCounter") != null) {
            badge = remoteMessage.getData().get("updateNewsCounter");
        } else {
            badge = null;
        }

        // Data-only messages leave message and title null, so they can update the counter but
        // never post a notification.
        if (remoteMessage.getNotification() != null) {
            message = remoteMessage.getNotification().getBody();
            if (remoteMessage.getNotification().getTitle() != null) {
                title = remoteMessage.getNotification().getTitle();
            } else {
                title = getString(R.string.app_name);
            }
        } else {
            message = null;
            title = null;
        }


        final Intent mainActivity = new Intent(getApplicationContext(), MainActivity.class);
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainActivity.addCategory(Intent.CATEGORY_LAUNCHER);
        mainActivity.setAction(Intent.ACTION_MAIN);

        if (badge != null) {
            try {
                int badgeCount = Integer.parseInt(badge);
                // Stored under the same key that MainActivity.updateNavIcon reads, and the action
                // below must match the filter MainActivity registers for newsReceiver; the
                // broadcast goes out only after a successful parse.
                SyvifenApplication.getPreferences().edit().putInt("updateNewsCounter", badgeCount).apply();
                final Intent intent = new Intent();
                intent.setAction("ch.syvifen.syvifen.broadcast.NEWS_COUNTER_UPDATED");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            } catch (NumberFormatException e) {
            }

        }

        // Both a null and an empty body skip the notification entirely.
        if (message != null && message.length() > 0) {


            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, mainActivity, PendingIntent.FLAG_UPDATE_CURRENT);

            final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            final Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(getPackageName(), getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(true);
                notificationManager.createNotificationChannel(channel);
                builder = new Notification.Builder(this, channel.getId());
            } else {
                //api less then 26
                builder = new Notification.Builder(this);
            }

            builder.setDefaults(Notification.DEFAULT_ALL);

            builder.setSmallIcon(R.drawable.ic_launcher_push);

            if (badge != null) {
                try {
                    builder.setNumber(Integer.parseInt(badge));
                } catch (NumberFormatException e) {
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setColor(getResources().getColor(R.color.colorBrand));
            }

            // set notification style to big style, to allow multiline text
            builder.setStyle(new Notification.BigTextStyle());

            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setTicker(message);

            builder.setAutoCancel(true);

            builder.setContentIntent(contentIntent);
            builder.setPriority(Notification.PRIORITY_MAX);

            Notification notification = builder.build();
            // Each call seeds a new Random with the current time, so the id changes from one
            // millisecond to the next and successive pushes show as separate notifications.
            notificationManager.notify(new Random(System.currentTimeMillis()).nextInt(), notification);
        }

    }

    @Override
    public void onNewToken(String refToken) {
        super.onNewToken(refToken);

        // Opened directly rather than through SyvifenApplication.getPreferences(), but with the
        // same package-name file name, so the token lands in the shared preferences file.
        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString("fcmToken", refToken);
        Log.d("FirebaseSyvifen", "onNewToken : " + refToken);
        editor.apply();
    }
}
