package app.booking;

import static account.StandInSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import account.StandInApplication;
import account.StandInSupport;
import api.ChargeStartDetailedRequest;
import api.GetSettingsRequest;
import app.charge.ChargeManager;
import app.charges.ui.ChargesFragment;
import app.charges.ui.ChargingTest;
import app.chargingstation.ui.StationDetailFragment;
import app.charging.model.WebServiceClient;
import app.config.SettingsRepository;
import app.news.NewsFragment;
import app.session.SessionManager;
import app.ui2.MenuFragment;
import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;
import ch.syvifen.syvifen.base.activities.MainActivity;
import ch.syvifen.syvifen.base.activities.SplashActivity;
import charging.ChargeState;
import standin.BackendServer;
import listview.ListItem;
import settings.SettingsHomeFragment;

/** Booking a plug, the current booking, the news and the settings, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class BookingNewsSettingsTest {

    private BackendServer server;
    /**
     * Kept so teardown can take the lifecycle down and a test can recreate the activity.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Not final because a recreate hands back a new MainActivity instance, and later lookups must
     * use that one.
     */
    private MainActivity activity;

    @Before
    public void startLoggedOut() {
        // Started before the activity is built so the requests the activity makes on start-up
        // reach it.
        server = StandInSupport.start();
        // The session and charge managers are process-wide singletons, so they are reset here
        // before the activity reads them.
        SessionManager.getInstance().clearSession();
        ChargeManager.getInstance().setState(ChargeState.NoCharge);
        // setup() takes the activity through create, start and resume in one call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs what the activity posted while starting, such as its first screen.
        idle();
    }

    @After
    public void stop() {
        // Logged out again; the app's background requests run one after the other: let those still
        // queued finish while the screens are there, then close the activity and its receivers.
        SessionManager.getInstance().clearSession();
        StandInSupport.awaitBackground();
        controller.pause().stop().destroy();
        // Stopped last so no queued request runs against a stopped server.
        server.stop();
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper; the looper clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void login(String email) {
        // Every test uses this one password; the emails differ from test to test.
        StandInSupport.registerAndLogIn(email, "Zebra123!");
    }

    private String text(View root, int id) {
        // Throws if the id is missing from the view tree or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A two-hour booking of the station's first plug, made on the server and shown by the app. */
    private CurrentBookingFragment bookedScreen(String stationId) {
        // The booking is made through the web service client, not through the screens, so the test
        // starts from an existing booking.
        ChargeStartDetailedRequest request = new ChargeStartDetailedRequest();
        // The station is fetched from the server twice, once for the plug id and once for its type
        // id, both from the first plug.
        request.setPlugId(ChargingTest.station(stationId).getPlugs().get(0).getId());
        request.setPlugTypeId(ChargingTest.station(stationId).getPlugs().get(0).getTypeId());
        // 7200 seconds is 2 hours, the longest duration the picker offers.
        request.setDurationInSeconds(7200);
        new WebServiceClient().book(request);
        // refresh() returns before the booking has loaded, hence the wait on its station.
        BookingManager.getInstance().refresh();
        await(() -> BookingManager.getInstance().getStation() != null);
        CurrentBookingFragment fragment = new CurrentBookingFragment();
        // The fragment is pushed only once the booking is known, so its first layout shows it.
        activity.getContentNavigator().pushLocked(fragment, fragment.getTagName());
        idle();
        return fragment;
    }

    @Test
    public void bookingAFreePlugTakesTheServersDurationsAndPriceAndOpensTheCurrentBooking() {
        login("book@example.org");
        StationDetailFragment detail = new StationDetailFragment();
        detail.setStation(ChargingTest.station("CH-LS-001"));
        activity.getContentNavigator().pushLocked(detail, detail.getTagName());
        idle();
        // The station screen's book button replaces it with the booking screen as the current
        // content fragment.
        detail.getView().findViewById(R.id.bookButton).performClick();
        idle();
        BookingFragment booking = (BookingFragment) activity.getContentNavigator().getCurrent();
        Spinner picker = booking.getView().findViewById(R.id.duration_picker);
        // Twelve durations in 10-minute steps from 10 to 120 minutes, plus the prompt at index 0,
        // make 13 entries, so index 12 is the longest.
        await(() -> picker.getAdapter().getCount() == 13); // the prompt, then 10 minutes to 2 hours
        assertEquals("2h00", picker.getAdapter().getItem(12));
        // No duration has been chosen yet, so booking is not allowed.
        assertFalse(booking.getView().findViewById(R.id.bookButton).isEnabled());

        // Index n stands for n × 10 minutes, so index 3 is 30 minutes.
        picker.setSelection(3); // 30 minutes: the fee and half an hour of time fee
        await(() -> text(booking.getView(), R.id.cost_value).equals("CHF 2.00"));
        booking.getView().findViewById(R.id.bookButton).performClick();
        await(() -> activity.getContentNavigator().getCurrent() instanceof CurrentBookingFragment);
        // 1800 seconds is the 30 minutes picked at index 3.
        assertEquals(1800, BookingManager.getInstance().getActiveBooking().getDuration());

        MenuFragment drawer = (MenuFragment) activity.getMenuNavigator().getCurrent();
        // The test has no real drawer gesture, so the menu fragment is told directly that it is
        // shown.
        drawer.onShow(); // as the drawer opens
        ListView items = drawer.getView().findViewById(R.id.listView);
        // The menu gains its bookings entry once an active booking exists.
        await(() -> hasItem(items, activity.getString(R.string.BOOK__BOOKINGS)));
    }

    /**
     * Entries that are not a ListItem, or whose title differs, are skipped; an empty adapter gives
     * false.
     */
    private static boolean hasItem(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ListItem && title.equals(((ListItem) item).getTitle())) return true;
        }
        return false;
    }

    @Test
    public void bookingPricesComeFromTheConditionsAndTheCostFollowsTheChosenDurationAndARefusalOffersTheButtonAgain() {
        login("rules@example.org");
        bookedScreen("CH-LS-002"); // so the server refuses a second booking
        // A booking screen built by hand for CH-ZH-001's first plug, with that station as the
        // payment request.
        BookingFragment booking = new BookingFragment();
        booking.setBookingInfo(ChargingTest.station("CH-ZH-001").getPlugs().get(0));
        booking.setPaymentRequest(ChargingTest.station("CH-ZH-001"));
        activity.getContentNavigator().pushLocked(booking, booking.getTagName());
        idle();
        View view = booking.getView();
        // The cost card stays hidden until a duration is picked.
        assertEquals(View.GONE, view.findViewById(R.id.cost_card).getVisibility());
        Spinner picker = view.findViewById(R.id.duration_picker);
        await(() -> picker.getAdapter().getCount() == 13);
        // The prompt row cannot be selected.
        assertFalse(((android.widget.ArrayAdapter<?>) picker.getAdapter()).isEnabled(0)); // the prompt
        assertEquals("CHF 2.00", text(view, R.id.price_value));
        // With a fee of 2.00 and this time fee counted per hour, two hours give 2.00 + 2 × 3.00 =
        // 8.00, the penalty below, and the costs that follow fit the same rule.
        assertEquals("CHF 3.00", text(view, R.id.time_fee_value));
        assertEquals("CHF 8.00", text(view, R.id.penalty_value)); // fee and two hours of time fee

        // Index 1 is 10 minutes: 2.00 + 3.00 × 10 / 60 = 2.50.
        picker.setSelection(1);
        await(() -> text(view, R.id.cost_value).equals("CHF 2.50"));
        // Index 12 is 2 hours: 2.00 + 3.00 × 2 = 8.00, equal to the penalty.
        picker.setSelection(12);
        await(() -> text(view, R.id.cost_value).equals("CHF 8.00"));
        assertTrue(view.findViewById(R.id.bookButton).isEnabled());

        view.findViewById(R.id.bookButton).performClick();
        // The server refuses because this user already has a booking; once the loading view is
        // gone, the button must be usable again.
        await(() -> view.findViewById(R.id.loadingView).getVisibility() == View.GONE && view.findViewById(R.id.bookButton).isEnabled());

        // on a rotation the system recreates the screens: the booking screen loads its durations again
        activity = controller.recreate().get();
        // The old fragment reference belongs to the destroyed activity, so the restored fragment
        // is found by its tag in the new fragment manager; requireView throws if it has no view.
        Spinner restored = activity.getSupportFragmentManager().findFragmentByTag(booking.getTagName()).requireView().findViewById(R.id.duration_picker);
        // The adapter can be null until the restored screen has fetched its durations again.
        await(() -> restored.getAdapter() != null && restored.getAdapter().getCount() == 13);
    }

    @Test
    public void currentBookingShowsTimeAndPriceAndCancelReturnsToTheMap() {
        login("cancel@example.org");
        CurrentBookingFragment fragment = bookedScreen("CH-LS-002");
        // The booking is for 7200 seconds, so the remaining time reads 120 minutes, or 119 once
        // time has passed.
        assertTrue(text(fragment.getView(), R.id.remaining_time).matches("1(19|20) min"));
        assertEquals("5.00", text(fragment.getView(), R.id.currentPriceValue));
        fragment.getView().findViewById(R.id.cancelButton).performClick();
        // Cancelling goes back to the map screen, whose tag is CS_MAP.
        await(() -> activity.getContentNavigator().getCurrent().getTagName().equals("CS_MAP"));
        // The cancellation reaches the booking manager asynchronously, after the navigation.
        await(() -> BookingManager.getInstance().getActiveBooking() == null);

        // the next booking's screen shows its buttons, not the cancelled one's spinner
        CurrentBookingFragment next = bookedScreen("CH-LS-001");
        assertEquals(View.VISIBLE, next.getView().findViewById(R.id.buttonView).getVisibility());
        next.getView().findViewById(R.id.cancelButton).performClick();
        await(() -> activity.getContentNavigator().getCurrent().getTagName().equals("CS_MAP"));
        await(() -> BookingManager.getInstance().getActiveBooking() == null);

        // With no booking left, a fresh current-booking screen shows its no-reservation view.
        CurrentBookingFragment none = new CurrentBookingFragment();
        activity.getContentNavigator().pushLocked(none, none.getTagName());
        idle();
        assertEquals(View.VISIBLE, none.getView().findViewById(R.id.no_reservation).getVisibility());
    }

    @Test
    public void startChargeFromTheBookingChargesOnTheBookedPlug() {
        login("bookcharge@example.org");
        // The start button on the current booking screen opens the charges screen.
        bookedScreen("CH-GE-001").getView().findViewById(R.id.startChargeButton).performClick();
        idle();
        assertTrue(activity.getContentNavigator().getCurrent() instanceof ChargesFragment);
        // The charge start request is sent in the background, hence the wait for the starting
        // state.
        await(() -> ChargeManager.getInstance().getState() == ChargeState.ChargeStarting);
        // Polls the charge status by hand instead of waiting for the screen's timer.
        ChargeManager.getInstance().refreshStatus();
        await(() -> ChargeManager.getInstance().getSession() != null);
        // 2001 is the plug bookedScreen booked, the first plug of CH-GE-001.
        assertEquals("2001", ChargeManager.getInstance().getSession().getPlugId());
    }

    @Test
    public void newsLoadsFromTheServerClearsTheCounterAndAsksBeforeOpeningALink() {
        // commit() writes synchronously, so the counter is stored before the news screen reads it.
        SyvifenApplication.getDefaultPrefs().edit().putInt("updateNewsCounter", 3).commit();
        NewsFragment news = new NewsFragment();
        activity.getContentNavigator().pushLocked(news, news.getTagName());
        idle();
        ListView list = news.getView().findViewById(R.id.listView);
        // The server's five news items arrive in the background.
        await(() -> list.getAdapter().getCount() == 5);
        // A default of -1 tells a missing key apart from a counter cleared to 0.
        assertEquals(0, SyvifenApplication.getDefaultPrefs().getInt("updateNewsCounter", -1));

        // The row is built straight from the adapter at position 2, not taken from the list's
        // laid-out children.
        TextView body = list.getAdapter().getView(2, null, list).findViewById(R.id.body);
        Spanned spanned = (Spanned) body.getText();
        // Clicking the first link span in the body opens a confirmation dialog, not the browser.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(body);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("https://example.org/booking"));
        // Earlier started activities are cleared so the next one read is the one the dialog
        // launches.
        shadowOf(activity).clearNextStartedActivities();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming starts a view intent for the link's address.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/booking", browser.getDataString());
    }

    /** Opens the settings from the menu, picks 22 kW on the minimum power page and comes back. */
    private SettingsHomeFragment editMinimumPower() {
        // The settings are reached through the activity's options menu with a fake menu item.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        idle();
        SettingsHomeFragment home = (SettingsHomeFragment) activity.getContentNavigator().getCurrent();
        ListView pages = home.getView().findViewById(R.id.listView);
        // There are six pages; position 3, the minimum power page, is clicked with no row view.
        assertEquals(6, pages.getAdapter().getCount());
        pages.performItemClick(null, 3, 3);
        idle();
        ListView powers = activity.getContentNavigator().getCurrent().getView().findViewById(R.id.listView);
        // Position 4 is the 22 kW entry, and its row view is built and passed with the click.
        powers.performItemClick(powers.getAdapter().getView(4, null, powers), 4, 4);
        // Leaving the page returns to the settings home without saving; each caller then saves or
        // cancels.
        activity.getContentNavigator().goBack();
        idle();
        return home;
    }

    @Test
    public void settingsSavedLoggedOutStayOnTheDeviceAndABrandChangeRestartsInItsTheme() {
        // Logged out throughout.
        SettingsHomeFragment home = editMinimumPower();
        await(() -> SettingsRepository.getInstance().getEntries() != null); // the server's brandings
        ((ListView) home.getView().findViewById(R.id.listView)).performItemClick(null, 4, 4);
        idle();
        ListView brands = activity.getContentNavigator().getCurrent().getView().findViewById(R.id.listView);
        brands.performItemClick(brands.getAdapter().getView(1, null, brands), 1, 1); // Emoti
        activity.getContentNavigator().goBack();
        idle();
        // Saving goes through the settings home's own options handling.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        idle();
        // Logged out, the saved settings are kept in the repository and in the default preferences
        // under "settings".
        assertEquals(22.0, SettingsRepository.getInstance().getSettings().getMinPower(), 0);
        assertTrue(SyvifenApplication.getDefaultPrefs().getString("settings", "").contains("22"));
        // A brand change restarts the app through SplashActivity.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // A splash activity built from that restart intent must apply the Emoti theme.
        assertEquals(R.style.AppTheme_Emoti, (int) shadowOf(Robolectric.buildActivity(SplashActivity.class, restart)
                .create().get()).callGetThemeResId());
    }

    @Test
    public void settingsSavedLoggedInGoToTheServerAndLeavingWithoutSavingKeepsThem() {
        login("settings@example.org");
        // The starting value comes from the logged-in user's settings.
        double before = SettingsRepository.getInstance().getSettings().getMinPower();
        editMinimumPower();
        // Going back from the settings home without saving drops the 22 kW edit.
        activity.getContentNavigator().goBack(); // cancelled
        idle();
        assertEquals(before, SettingsRepository.getInstance().getSettings().getMinPower(), 0);

        // This time the edit is saved from the returned settings home.
        editMinimumPower().onOptionsItemSelected(new RoboMenuItem(R.id.save));
        // Saving while logged in is asynchronous; the repository changes only once the server has
        // taken the new value.
        await(() -> SettingsRepository.getInstance().getSettings().getMinPower() == 22.0);
        // A fresh read from the server shows that it stored the new minimum power.
        assertEquals(22.0, new WebServiceClient().getSettings(new GetSettingsRequest()).getSettings().getMinPower(), 0);
    }
}
