package ch.syvifen.syvifen.base.activities;

import static account.StandInSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import account.StandInApplication;
import account.StandInSupport;
import app.account.AccountManager;
import app.account.CredentialStore;
import app.session.SessionManager;
import ch.syvifen.syvifen.R;
import kotlin.Pair;
import standin.BackendServer;

/** The start: splash, login, skip and register, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private static final String EMAIL = "lea@example.ch";
    private static final String PASSWORD = "Otter123!";

    private BackendServer server;
    private ShadowApplication app;

    @Before
    public void start() {
        server = StandInSupport.start();
        app = shadowOf(RuntimeEnvironment.getApplication());
        // Lets the app's start-up requests end and their broadcast be delivered before a screen registers for it:
        // Robolectric, unlike a device, still delivers a broadcast to a receiver unregistered after its sending.
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
    }

    @After
    public void stop() {
        server.stop();
    }

    private String awaitStarted() {
        await(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity().getComponent().getClassName();
    }

    private LoginActivity loginScreen(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.emailEditText)).setText(email);
        ((TextView) login.findViewById(R.id.passwordEditText)).setText(password);
        return login;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void freshStartGoesFromSplashToLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), awaitStarted());
    }

    @Test
    public void loginOpensMainScreenAndStoresCredentialsAndTheNextStartLogsInByItself() {
        StandInSupport.registerAndLogIn(EMAIL, PASSWORD);
        SessionManager.getInstance().clearSession();

        loginScreen(EMAIL, PASSWORD).findViewById(R.id.loginButton).performClick();
        // The main looper runs without pause here, as on a device: Robolectric would otherwise still deliver the
        // operator-config broadcast sent while the login's navigation waits to a receiver that it unregisters.
        long end = System.currentTimeMillis() + 10_000;
        while (app.peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(MainActivity.class.getName(), awaitStarted());
        assertEquals(new Pair<>(EMAIL, PASSWORD), CredentialStore.instance.loadCredentials());

        AccountManager.INSTANCE.setLoggedIn(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), awaitStarted());
        assertTrue(AccountManager.INSTANCE.isLoggedIn());
    }

    @Test
    public void wrongPasswordKeepsLoginAndShowsTheServersMessage() {
        StandInSupport.registerAndLogIn(EMAIL, PASSWORD);
        SessionManager.getInstance().clearSession();

        LoginActivity login = loginScreen(EMAIL, "Wrong123!");
        login.findViewById(R.id.loginButton).performClick();
        await(() -> shows(login.getWindow().getDecorView(), "Wrong email or password."));
        assertNull(app.getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.INSTANCE.isLoggedIn());
    }

    @Test
    public void emptyFieldIsRefused() {
        LoginActivity login = loginScreen(EMAIL, " ");
        assertFalse(login.findViewById(R.id.loginButton).isEnabled());
        ((TextView) login.findViewById(R.id.passwordEditText)).setText(PASSWORD);
        assertTrue(login.findViewById(R.id.loginButton).isEnabled());
    }

    @Test
    public void skipOpensMainScreenAndRegisterOpensRegistration() {
        Activity login = loginScreen("", "");
        login.findViewById(R.id.skipButton).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted());

        login = loginScreen("", "");
        login.findViewById(R.id.registerButton).performClick();
        Intent registration = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegistrationSubscriptionActivity.class.getName(), registration.getComponent().getClassName());
    }
}
