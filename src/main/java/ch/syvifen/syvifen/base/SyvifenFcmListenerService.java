/*
 * Handles Firebase Cloud Messaging: incoming messages, new tokens, and local notifications that
 * open MainActivity. onMessageReceived first stores an optional news counter from the data payload
 * and announces it with a local broadcast. Then, if the notification payload has a non-empty body,
 * it posts that body under a random ID. The static showNotification builds the same kind of
 * notification from a caller's title and text. onNewToken saves the token in the default
 * preferences file and registers it with the session for a logged-in account.
 */
package ch.syvifen.syvifen.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import ch.syvifen.syvifen.R;
import app.account.AccountManager;
import app.session.SessionManager;
import ch.syvifen.syvifen.base.activities.MainActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import flavor.AppFlavor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import constants.EventFlags;

public class SyvifenFcmListenerService extends FirebaseMessagingService {

	/**
	 * When random is false the ID is always 1, so each such call replaces the previous one; when
	 * true a time-seeded random ID keeps notifications apart.
	 */
	public static void showNotification(Context ctx, String title, String text, boolean random) {
		Intent intent = new Intent(ctx, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setAction(Intent.ACTION_MAIN);

		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, whose intent is refreshed on each call.
		PendingIntent resultIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification.Builder mBuilder;

		// Channels exist from API 26; the channel ID is the package name, and creating a channel
		// whose ID already exists keeps that channel's existing importance.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel notificationChannel = new NotificationChannel(ctx.getPackageName(), ctx.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
			notificationChannel.enableVibration(true);

			notificationManager.createNotificationChannel(notificationChannel);

			mBuilder = new Notification.Builder(ctx, notificationChannel.getId());
		} else {
			mBuilder = new Notification.Builder(ctx);
		}

		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setSmallIcon(R.drawable.ic_launcher_push);
		mBuilder.setColor(ctx.getResources().getColor(R.color.colorBrand));

		Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
		mBuilder.setStyle(bigTextStyle);

		mBuilder.setContentTitle(title);
		mBuilder.setContentText(text);
		mBuilder.setAutoCancel(true);
		mBuilder.setContentIntent(resultIntent);
		// Priority only takes effect below API 26; from API 26 on, the channel's high importance
		// decides.
		mBuilder.setPriority(Notification.PRIORITY_MAX);

		Notification notification = mBuilder.build();

		if (random) {
			Random generator = new Random(System.currentTimeMillis());
			notificationManager.notify(generator.nextInt(), notification);
		} else {
			notificationManager.notify(1, notification);
		}
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		String title = null;
		String msg = null;
		// The counter is read from the data payload, so it is handled even for messages without a
		// notification part.
		String updateCounter = remoteMessage.getData().get("updateNewsCounter");

		RemoteMessage.Notification notification = remoteMessage.getNotification();
		// Without a notification payload msg stays null and no notification is posted below.
		if (notification != null) {
			msg = remoteMessage.getNotification().getBody();

			if (remoteMessage.getNotification().getTitle() != null) {
				title = remoteMessage.getNotification().getTitle();
			} else {
				title = getString(R.string.app_name);
			}
		}

		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setAction(Intent.ACTION_MAIN);

		if (updateCounter != null) {
			try {
				int counter = 0;

				// the EV_NISKO flavor always resets the news counter
				if (AppFlavor.current != EventFlags.EV_NISKO) {
					counter = Integer.parseInt(updateCounter);
				}

				// For example "5" stores 5; a non-numeric value such as "abc" throws before this
				// line, so nothing is stored and no broadcast is sent.
				SyvifenApplication.getDefaultPrefs().edit().putInt("updateNewsCounter", counter).apply();

				final Intent _intent = new Intent();
				_intent.setAction("ch.syvifen.syvifen.broadcast.NEWS_COUNTER_UPDATED");
				// apply updates the in-memory preferences at once, so receivers that read
				// updateNewsCounter after this broadcast see the new value.
				LocalBroadcastManager.getInstance(this).sendBroadcast(_intent);
			} catch (NumberFormatException e) {
				// not a number, just ignore it
			}
		}

		// A null or empty body, as on data-only messages, posts nothing.
		if (msg != null && msg.length() > 0) {
			PendingIntent resultIntent = PendingIntent.getActivity(SyvifenFcmListenerService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			Notification.Builder mBuilder;

			if (Build.VERSION.SDK_INT >= 26) {
				NotificationChannel notificationChannel = new NotificationChannel(getPackageName(), getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
				notificationChannel.enableVibration(true);

				notificationManager.createNotificationChannel(notificationChannel);

				mBuilder = new Notification.Builder(this, notificationChannel.getId());
			} else {
				mBuilder = new Notification.Builder(this);
			}

			mBuilder.setDefaults(Notification.DEFAULT_ALL);
			mBuilder.setSmallIcon(R.drawable.ic_launcher_push);

			// setColor exists only from API 21.
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				mBuilder.setColor(getResources().getColor(R.color.colorBrand));
			}

			Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
			mBuilder.setStyle(bigTextStyle);

			mBuilder.setContentTitle(title);
			mBuilder.setContentText(msg);
			mBuilder.setTicker(msg);
			mBuilder.setAutoCancel(true);
			mBuilder.setContentIntent(resultIntent);
			mBuilder.setPriority(Notification.PRIORITY_MAX);

			Notification builtNotification = mBuilder.build();

			// Seeding with the current time gives each message its own ID in most cases, so
			// earlier notifications stay visible.
			Random generator = new Random(System.currentTimeMillis());
			notificationManager.notify(generator.nextInt(), builtNotification);
		}
	}

	@Override
	public void onNewToken(String s) {
		super.onNewToken(s);

		// Same file as SyvifenApplication.getDefaultPrefs(). apply() writes in the background, so
		// the token may not be on disk yet when this returns.
		SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), MODE_PRIVATE).edit();
		editor.putString("fcmToken", s);

		Log.d("FirebaseSyvifen", "onNewToken received");

		editor.apply();
		// A logged-in user's new token goes to the server, as MainActivity does with the token it fetches.
		if (AccountManager.INSTANCE.isLoggedIn()) {
			SessionManager.getInstance().registerPushToken(s);
		}
	}
}
