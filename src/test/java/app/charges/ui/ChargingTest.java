package app.charges.ui;

import static account.StandInSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import account.StandInApplication;
import account.StandInSupport;
import api.PlugRequest3;
import app.charge.ChargeManager;
import app.chargingstation.ui.StationDetailFragment;
import api.ChargingStationRequest2;
import app.account2.ChargingStation;
import app.charging.model.WebServiceClient;
import app.session.SessionManager;
import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.activities.MainActivity;
import charging.ChargeState;
import standin.BackendServer;

/** Start, follow, stop a charge and read the history, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class ChargingTest {

    /**
     * The same singleton as ChargeManager.getInstance(), so resetting it here also resets it for
     * the helpers that call getInstance.
     */
    private final ChargeManager charges = ChargeManager.getInstance();
    private BackendServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startWithNoUserAndNoCharge() {
        server = StandInSupport.start();
        SessionManager.getInstance().clearSession();
        // State, session and request are all cleared, so nothing from an earlier test can make a
        // screen resume a charge.
        charges.setState(ChargeState.NoCharge);
        charges.setSession(null);
        charges.setChargeRequest(null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void stop() {
        // Logged out again; the app's background requests run one after the other: let those still
        // queued finish while the screens are there, then close the activity and its receivers.
        SessionManager.getInstance().clearSession();
        StandInSupport.awaitBackground();
        controller.pause().stop().destroy();
        // Stopped last, after the queue has drained.
        server.stop();
    }

    private static void idle() {
        // Runs only the tasks already due; the looper clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The charges screen polls every 5 seconds. */
    private static void nextPoll() {
        // Moves the main looper's clock forward 5 seconds and runs every task due by then, which
        // fires the next poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static void login(String email) {
        StandInSupport.registerAndLogIn(email, "Zebra123!");
    }

    /**
     * Fetches the station from the server on the caller's thread.
     */
    public static ChargingStation station(String id) {
        ChargingStationRequest2 request = new ChargingStationRequest2();
        request.setChargingStationId(id);
        return new WebServiceClient().getChargingStation(request).getChargingStation();
    }

    /**
     * Opens the station's detail screen as the current content fragment and lets it lay out.
     */
    private StationDetailFragment open(String stationId) {
        StationDetailFragment detail = new StationDetailFragment();
        detail.setStation(station(stationId));
        activity.getContentNavigator().pushLocked(detail, detail.getTagName());
        idle();
        return detail;
    }

    /** The charges screen as a plug's charge button opens it, for a new user on the station's first plug. */
    private ChargesFragment chargesScreen(String email, String stationId) {
        login(email);
        // Sets what the plug's charge button sets: the request for the station's first plug and
        // the state that asks for a start.
        ChargeManager.getInstance().setChargeRequest(station(stationId).getPlugs().get(0));
        ChargeManager.getInstance().setState(ChargeState.ChargeShouldStart);
        ChargesFragment fragment = new ChargesFragment();
        // The screen is pushed while the state is ChargeShouldStart, and the test then waits for
        // the manager to reach ChargeStarting.
        activity.getContentNavigator().pushLocked(fragment, fragment.getTagName());
        await(() -> ChargeManager.getInstance().getState() == ChargeState.ChargeStarting);
        // The session is waited for only after the next poll has been fired.
        nextPoll();
        await(() -> ChargeManager.getInstance().getSession() != null);
        return fragment;
    }

    private static String text(ChargesFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void freePlugAsksAVisitorToLogInAndStartsTheChargeOnceConfirmed() {
        // When not logged in, the charge button's dialog offers to log in.
        open("CH-LS-003").getView().findViewById(R.id.chargeButton).performClick();
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ACCOUNT__LOGIN), ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Dismissed so that the next latest dialog is the one shown to the logged-in user.
        ask.dismiss();

        login("start@example.org");
        open("CH-LS-003").getView().findViewById(R.id.chargeButton).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> charges.getState() == ChargeState.ChargeStarting);
        nextPoll();
        await(() -> charges.getSession() != null);
        assertTrue(activity.getContentNavigator().getCurrent() instanceof ChargesFragment);
        assertEquals(ChargeState.Charging, charges.getState());
        // 1021 is the plug the session reports for CH-LS-003.
        assertEquals("1021", charges.getSession().getPlugId());
    }

    @Test
    public void currentChargeGrowsBetweenPollsAndTheBellSwitchesTheEndOfChargeNotification() throws Exception {
        ChargesFragment fragment = chargesScreen("follow@example.org", "CH-GE-002");
        // the session is stored on the poll's thread before the screen is told of it
        await(() -> text(fragment, R.id.powerTextView).equals("22.0"));
        // The maximum power carries its unit; the current power does not.
        assertEquals("22.0 kW", text(fragment, R.id.maxPowerTextView));
        assertEquals("CHF", text(fragment, R.id.currencyTextView));
        String duration = text(fragment, R.id.durationTextView);
        // Sleeps for more than a second of real time, since idleFor moves only the looper's clock;
        // the shown duration must then change by the next poll.
        Thread.sleep(1100);
        nextPoll();
        await(() -> !text(fragment, R.id.durationTextView).equals(duration));

        ImageButton bell = fragment.getView().findViewById(R.id.notificationButton);
        // The bell starts off; the drawable's resource id is read through its shadow.
        assertEquals(R.drawable.charge_notification_off, shadowOf(bell.getDrawable()).getCreatedFromResId());
        bell.performClick();
        // The toggle is sent in the background, so the image is checked only after the session
        // reports the notification as active.
        await(() -> charges.getSession().isEndOfChargeNotificationActivated());
        assertEquals(R.drawable.charge_notification_on, shadowOf(bell.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void stopReturnsToNoChargeAndTheChargeJoinsTheHistory() {
        ChargesFragment fragment = chargesScreen("stop@example.org", "CH-ZH-002");
        ListView list = fragment.getView().findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() == 2); // the header and the title row
        fragment.getView().findViewById(R.id.stopButton).performClick();
        // Stopping clears the state and adds the finished charge as a third row.
        await(() -> charges.getState() == ChargeState.NoCharge && list.getAdapter().getCount() == 3);
        assertNull(charges.getSession());
    }

    @Test
    public void historyShowsTheLastChargesWithTheirStation() {
        ChargesFragment fragment = chargesScreen("history@example.org", "CH-LS-004");
        fragment.getView().findViewById(R.id.stopButton).performClick();
        ListView list = fragment.getView().findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(2, null, list);
        // Row 2 is the charge just stopped, named after its station.
        assertEquals("Lausanne Chauderon, A", ((TextView) row.findViewById(R.id.chargingStationNameTextView)).getText().toString());
        assertEquals("CHF", ((TextView) row.findViewById(R.id.currencyTextView)).getText().toString());
        // The charge is stopped right after it starts, so the duration reads as h:mm:ss under ten
        // seconds.
        assertTrue(((TextView) row.findViewById(R.id.durationTextView)).getText().toString().matches("0:00:0\\d"));
        assertFalse(((TextView) row.findViewById(R.id.dateTimeTextView)).getText().toString().isEmpty());
    }

    @Test
    public void refusedStartShowsTheErrorAndLeavesNoCharge() {
        login("refused@example.org");
        charges.setChargeRequest(station("CH-LS-003").getPlugs().get(1)); // out of order
        charges.setState(ChargeState.ChargeShouldStart);
        // Called directly with the activity, which is where the error dialog appears.
        charges.startCharging(activity);
        // The refusal sets the state back to NoCharge and shows the generic network error.
        await(() -> charges.getState() == ChargeState.NoCharge && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.GENERAL__NETWORK_ERROR),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A status poll afterwards must not bring a session back.
        charges.refreshStatus();
        await(() -> charges.getSession() == null);
    }

    @Test
    public void acceptedStartMovesToStartingThenChargingAndAChargeEndedElsewhereDropsTheSession() {
        login("elsewhere@example.org");
        charges.setChargeRequest(station("CH-ZH-002").getPlugs().get(0));
        // startCharging is called without setting ChargeShouldStart first and still reaches the
        // starting state.
        charges.startCharging(activity);
        await(() -> charges.getState() == ChargeState.ChargeStarting);
        // One manual poll moves the state from starting to charging.
        charges.refreshStatus();
        await(() -> charges.getState() == ChargeState.Charging && charges.getSession() != null);

        ChargesFragment fragment = new ChargesFragment();
        activity.getContentNavigator().pushLocked(fragment, fragment.getTagName());
        idle();
        PlugRequest3 stop = new PlugRequest3(); // stopped at the station, not in the app
        stop.setPlugId("4011");
        // Plug 4011 is stopped on the server directly, so the app learns of it only through its
        // next status poll.
        new WebServiceClient().stopCharge(stop);
        charges.refreshStatus();
        // The poll finds no running charge, and the manager drops its session.
        await(() -> charges.getSession() == null);
        // It is the container's parent, not the container itself, that must no longer be visible.
        assertNotEquals(View.VISIBLE, ((View) fragment.getView().findViewById(R.id.chargeViewContainer).getParent()).getVisibility());
    }
}
