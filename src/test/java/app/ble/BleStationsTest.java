package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import account.StandInApplication;
import account.StandInSupport;
import app.navigation.StackFragment;
import ble.ChargeController;
import ble.GmcuStation;
import ble.StationGattShadow;
import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.activities.MainActivity;
import listview.ListItem;
import standin.BackendServer;

/**
 * The BLE station jobs, against the station stand-in (and the back end's, which the main screen calls).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, shadows = StationGattShadow.class)
public class BleStationsTest {

    /**
     * Installed for the application at the start of each test; tests read its state after each
     * action.
     */
    private GmcuStation station;
    private MainActivity activity;

    /**
     * Kept only to stop it: StandInSupport.stop first waits for the app's queued background
     * requests.
     */
    private BackendServer server;

    @Before
    public void start() {
        server = StandInSupport.start();
        station = GmcuStation.install(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        StandInSupport.stop(server);
    }

    private StackFragment top() {
        return activity.getContentNavigator().getCurrent();
    }

    private View row(StackFragment fragment, int position) {
        // Builds a new row view from the adapter instead of reading a laid-out child, so rows that
        // are not attached work too. Clicks on it reach only listeners set on that view, not the
        // list's item click listener.
        ListView list = fragment.getView().findViewById(R.id.listView);
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search: the view itself counts first, then each child in order; null if no view
     * of the type is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private ChargingStationListFragment openList() {
        ChargingStationListFragment list = new ChargingStationListFragment();
        // Pushed with its own tag, as the drawer would open it.
        activity.getContentNavigator().pushLocked(list, list.getTagName());
        station.awaitQuiet();
        return list;
    }

    /** Job 2 up to the registration, which the other jobs start from. */
    private ScanFragment scan() {
        // The cast fails if scanning did not lead to the scan page.
        openList().getView().findViewById(R.id.scanButton).performClick();
        station.awaitQuiet();
        return (ScanFragment) top();
    }

    private void register(ScanFragment scan) {
        row(scan, 0).findViewById(R.id.add_button).performClick();
        station.awaitQuiet();
        TokenRegisterFragment register = (TokenRegisterFragment) top();
        ((EditText) register.getView().findViewById(R.id.codeEditText)).setText("GARAGE-2024");
        // Calls the fragment's menu handler directly with a fake item, with no activity menu
        // involved. The test below expects only the first eight characters of the code, GARAGE-2,
        // on the station.
        register.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        station.awaitQuiet();
    }

    private BleChargingStationFragment openStation() {
        register(scan());
        // Registering returns to the station list, whose first row opens the new station.
        row(top(), 0).performClick();
        station.awaitQuiet();
        return (BleChargingStationFragment) top();
    }

    @Test
    public void drawerOpensTheStationListOrSaysBluetoothLeIsMissing() {
        // The drawer's menu is the first ListView found under its page.
        ListView menu = find(activity.getMenuNavigator().getCurrent().getView(), ListView.class);
        // Index of the drawer row titled with the stations string; if no row matches, the loop
        // runs past the adapter's end and throws.
        int stations = 0;
        while (!activity.getString(R.string.BLUETOOTH__MY_CHARGING_STATIONS).equals(((ListItem) menu.getAdapter().getItem(stations)).getTitle())) stations++;
        menu.performItemClick(null, stations, stations);
        station.awaitQuiet();
        assertTrue(top() instanceof ChargingStationListFragment);

        // With the BLE feature reported missing, the same row shows a dialog instead of the list.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        menu.performItemClick(null, stations, stations);
        station.awaitQuiet();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.BLUETOOTH__BLE_NOT_SUPPORTED), message.getText().toString());
    }

    @Test
    public void scanFindsTheStationWhichBlinksOnIdentifyAndJoinsTheListOnceRegistered() {
        ScanFragment scan = scan();
        // A scan result is titled with the station name and a suffix; the registered list at 672
        // shows the name alone.
        assertEquals("GMCU Garage#C47F5", text(row(scan, 0), R.id.scan_result_title));

        View identify = row(scan, 0).findViewById(R.id.identify_button);
        // Identify switches blinking on, and a second press switches it off.
        identify.performClick();
        station.awaitQuiet();
        assertTrue(station.isBlinking());
        identify.performClick();
        station.awaitQuiet();
        assertFalse(station.isBlinking());

        register(scan);
        // The station holds the eight bytes of GARAGE-2 as its token.
        assertArrayEquals("GARAGE-2".getBytes(), station.getToken());
        assertTrue(top() instanceof ChargingStationListFragment);
        assertEquals("GMCU Garage", text(row(top(), 0), R.id.item_title));
    }

    @Test
    public void stationScreenStartsShowsAndStopsACharge() {
        BleChargingStationFragment detail = openStation();
        Button touch = detail.getView().findViewById(R.id.touchToChargeButton);
        assertEquals(activity.getString(R.string.CHARGING_STATIONS__TOUCH_FOR_CHARGE), touch.getText().toString());

        // Starting a charge opens a page whose primary text starts with Charging since.
        touch.performClick();
        station.awaitQuiet();
        assertTrue(station.isCharging());
        assertTrue(text(top().getView(), R.id.primaryTextView).startsWith("Charging since"));

        activity.getContentNavigator().goBack();
        station.awaitQuiet();
        // Back on the station page, the same button now offers to stop the charge.
        assertEquals(activity.getString(R.string.BLUETOOTH__TOUCH_TO_STOP), touch.getText().toString());
        touch.performClick();
        station.awaitQuiet();
        assertFalse(station.isCharging());
    }

    @Test
    public void historyListsTheStationsChargesNewestFirst() {
        // Row 1 of the station page opens the charge history.
        row(openStation(), 1).performClick();
        station.awaitQuiet();

        StackFragment history = top();
        assertEquals(2, ((ListView) history.getView().findViewById(R.id.listView)).getAdapter().getCount());
        // The first row shows a duration of 1:30:00 and a consumption of 11.1 kWh.
        assertEquals("1:30:00", text(row(history, 0), R.id.durationTextView));
        assertEquals("11.1 kWh", text(row(history, 0), R.id.consumptionTextView));
    }

    @Test
    public void settingsRenameTheStationAndOpenWorkingModeAndFirmware() {
        // Row 2 of the station page opens the settings.
        row(openStation(), 2).performClick();
        station.awaitQuiet();
        SettingsFragment settings = (SettingsFragment) top();
        assertEquals("GMCU Garage", text(settings.getView(), R.id.nameEditText));

        // Tapping the name opens a dialog; its first EditText takes the new name, and the positive
        // button sends it to the station.
        settings.getView().findViewById(R.id.nameEditText).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Carport");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        station.awaitQuiet();
        assertEquals("Carport", station.getName());

        settings.getView().findViewById(R.id.workingModeCell).performClick();
        station.awaitQuiet();
        assertEquals(activity.getString(R.string.BLUETOOTH__WORKING_MODE_APP), text(top().getView(), R.id.secondaryTextView));
        activity.getContentNavigator().goBack();
        settings.getView().findViewById(R.id.firmwareVersionCell).performClick();
        station.awaitQuiet();
        // The firmware page shows the station's address as its secondary text.
        assertEquals(GmcuStation.ADDRESS, text(top().getView(), R.id.secondaryTextView));
        activity.getContentNavigator().goBack();

        // forgetting the station removes it and goes back to the list
        View forget = settings.getView().findViewById(R.id.forgetDeviceButton);
        assertEquals(View.VISIBLE, forget.getVisibility());
        forget.performClick();
        station.awaitQuiet();
        assertTrue(top() instanceof ChargingStationListFragment);
        // Forgetting the station also empties ChargeController's station list.
        assertTrue(ChargeController.getInstance().getStations().isEmpty());
    }
}
