package ch.syvifen.syvifen.base.activities;

import static account.StandInSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import account.StandInApplication;
import account.StandInSupport;
import app.account.AccountManager;
import app.account.CredentialStore;
import app.ui2.MenuFragment;
import ch.syvifen.syvifen.R;
import kotlin.Pair;
import standin.BackendServer;

/** The main screen of a logged-in user: the map at the root, the drawer menu and its screens, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class MainScreenTest {
    private BackendServer server;
    private MainActivity activity;

    @Before
    public void start() {
        server = StandInSupport.start();
        StandInSupport.registerAndLogIn("marc@example.ch", "Heron123!");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void drawerOpensEachScreenItLists() {
        assertEquals("CS_MAP", activity.getContentNavigator().getCurrent().getTagName());
        MenuFragment menu = (MenuFragment) activity.getMenuNavigator().getCurrent();
        ListView list = menu.requireView().findViewById(R.id.listView);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            list.performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idle();
            opened.add(activity.getContentNavigator().getCurrent().getTagName());
            activity.getContentNavigator().popToTag("CS_MAP");
        }
        assertTrue(opened.toString(), opened.containsAll(List.of("CS_FAVORITES", "ACCOUNT_HOME", "CHARGES", "NEWS_LIST")));
        assertFalse(activity.isDrawerOpen());
    }

    @Test
    public void logoutFromTheDrawerClearsTheSession() {
        MenuFragment menu = (MenuFragment) activity.getMenuNavigator().getCurrent();
        menu.requireView().findViewById(R.id.logoutButton).performClick();
        View loginRegister = menu.requireView().findViewById(R.id.login_register_view);
        await(() -> loginRegister.getVisibility() == View.VISIBLE);
        assertFalse(AccountManager.INSTANCE.isLoggedIn());
        assertEquals(new Pair<>("", ""), CredentialStore.instance.loadCredentials());
    }
}
