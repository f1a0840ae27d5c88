/*
 * Builds the Bundle an FCM message would carry, with the notification title and body under the FCM
 * library's "gcm.n." keys, wraps it in a RemoteMessage and hands it straight to a newly created
 * SyvifenFcmListenerService. It then reads what was posted through Robolectric's
 * NotificationManager shadow and expects exactly one notification carrying that title and text.
 */
package ch.syvifen.syvifen.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import account.StandInApplication;

/** A push message delivered to the app's FCM service becomes the app's notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class PushTest {
    @Test
    public void pushMessageShowsTheNotification() {
        Bundle push = new Bundle();
        push.putString("gcm.n.title", "Charge finished");
        push.putString("gcm.n.body", "Your car is charged.");
        // The service is only created, never started or bound, and onMessageReceived runs on the
        // test thread; no looper idling follows, so the notification has to be posted during this
        // call.
        Robolectric.buildService(SyvifenFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one: a second post for the same message fails here.
        assertEquals(1, shown.size());
        assertEquals("Charge finished", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The text extra is read with getCharSequence and turned into a String, since the
        // notification may keep it as styled text.
        assertEquals("Your car is charged.", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
