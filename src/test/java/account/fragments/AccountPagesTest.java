package account.fragments;

import static account.StandInSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import account.StandInSupport;
import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.activities.MainActivity;
import standin.BackendServer;

/** The account pages in the main screen, against the back-end, payment and TWINT stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    private BackendServer server;
    private MainActivity activity;

    @Before
    public void start() {
        server = StandInSupport.start();
        StandInSupport.registerAndLogIn("anna@example.ch", "Zebra123!");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getContentNavigator().switchTo(new AccountHomeFragment(), "ACCOUNT_HOME");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        server.stop();
    }

    private String screen() {
        return activity.getContentNavigator().getCurrent().getTagName();
    }

    @Test
    public void accountHomeListsThePagesAndOpensThem() {
        ListView list = activity.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        assertEquals(List.of("My subscription", "Edit account", "Change password", "Recharge prepaid credit", "Payment method"), rows);
        list.getChildAt(3).performClick();
        await(() -> screen().equals("ACCOUNT_BUY_CREDIT"));
    }
}
