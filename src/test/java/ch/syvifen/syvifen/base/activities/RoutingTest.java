package ch.syvifen.syvifen.base.activities;

import static account.StandInSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import account.StandInApplication;
import account.StandInSupport;
import app.account.AccountManager;
import app.config.SettingsRepository;
import ch.syvifen.syvifen.base.SyvifenFcmListenerService;
import standin.BackendServer;

/** Where the start leads a stored account, the update check, and the push token, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoutingTest {
    private static final String EMAIL = "nina@example.ch";
    private static final String PASSWORD = "Badger123!";

    private BackendServer server;
    private ShadowApplication app;

    @Before
    public void start() {
        server = StandInSupport.start();
        app = shadowOf(RuntimeEnvironment.getApplication());
        StandInSupport.registerAndLogIn(EMAIL, PASSWORD);
        AccountManager.INSTANCE.setLoggedIn(false);
    }

    @After
    public void stop() {
        server.stop();
    }

    private String startLeadsTo() {
        // The stored account's login ends before the splash animation starts, as on a device's fast network.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        long end = System.currentTimeMillis() + 10_000;
        while (!AccountManager.INSTANCE.isLoggedIn() && System.currentTimeMillis() < end) Thread.onSpinWait();
        splash.start().postCreate(null).resume().visible();
        await(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void accountThatMustChangeItsPasswordStartsOnChangePassword() {
        server.requirePasswordChange(EMAIL);
        assertEquals(ChangePasswordActivity.class.getName(), startLeadsTo());
    }

    @Test
    public void accountWithoutOperatorStartsOnRegistration() {
        server.dropOperator(EMAIL);
        assertEquals(RegistrationSubscriptionActivity.class.getName(), startLeadsTo());
    }

    @Test
    public void olderAppThanTheOperatorsMinimumShowsTheUpdateDialog() {
        server.setMinimumAppVersion("9.0.0");
        Robolectric.buildActivity(LoginActivity.class).setup();
        SettingsRepository.getInstance().fetchResult(null, null);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Update available", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void newPushTokenReachesTheServer() {
        AccountManager.INSTANCE.setLoggedIn(true);
        // The app is in the foreground: its requests carry the user's credentials.
        Robolectric.buildActivity(LoginActivity.class).setup();
        Robolectric.buildService(SyvifenFcmListenerService.class).create().get().onNewToken("token-42");
        await(() -> "token-42".equals(server.pushToken(EMAIL)));
    }
}
