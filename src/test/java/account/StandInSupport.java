package account;

import static org.junit.Assert.fail;

import android.os.AsyncTask;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.account.AccountManager;
import app.account2.User;
import app.subscription.RegistrationInformation;
import app.subscriptions.repository.SubscriptionRepository;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.GlobalScope;
import standin.BackendServer;

/** The stand-ins the tests run the app against, and waiting for the app's answers. */
public final class StandInSupport {
    private StandInSupport() {
    }

    /** The back-end stand-in that the app (a StandInApplication) was started against. */
    public static BackendServer start() {
        return StandInApplication.server;
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits until the app's background requests queued so far have ended (they run one after the
     * other) and their broadcasts are delivered: Robolectric, unlike a device, still delivers a
     * broadcast to a receiver that unregistered itself after its sending.
     */
    public static void awaitBackground() {
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.execute(drained::countDown);
        await(() -> drained.getCount() == 0);
    }

    /** Creates an account through the app's registration call and logs in with it. */
    public static void registerAndLogIn(String email, String password) {
        AccountManager.INSTANCE.setLoggedIn(false);
        User user = new User();
        user.setEmailAddress(email);
        user.setFirstname("Anna");
        user.setLastname("Muster");
        user.setCountry("CH");
        RegistrationInformation information = new RegistrationInformation(user);
        information.setNewPassword(password);
        information.setSubscriptionPlanId(1);
        Deferred<?> created = new SubscriptionRepository().subscribeAsync(GlobalScope.INSTANCE, null, information);
        await(created::isCompleted);
        Deferred<?> login = AccountManager.INSTANCE.loginAsync(GlobalScope.INSTANCE, email, password, null);
        await(login::isCompleted);
        awaitBackground();
    }
}
