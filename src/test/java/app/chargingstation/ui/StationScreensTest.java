package app.chargingstation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import account.StandInApplication;
import account.StandInSupport;
import api.ChargingStationRequest2;
import app.account2.ChargingStation;
import app.charging.model.WebServiceClient;
import app.config.SettingsRepository;
import app.state.FavoritesManager;
import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.activities.MainActivity;
import listview.ListAdapter;
import location.LocationTracker;
import standin.BackendServer;
import station.StationListItem;
import ui.swipe.SwipeLayout;

/** The station screens in the started app, against the back-end and map stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class StationScreensTest {
    private BackendServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startApp() {
        server = StandInSupport.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopServer() {
        StandInSupport.awaitBackground();
        controller.pause().stop().destroy(); // its screens' receivers go with it
        server.stop();
    }

    @Test
    public void mapLoadsTheVisibleStationsAndOpensOne() {
        ChargingStationsMapFragment map = (ChargingStationsMapFragment) activity.getContentNavigator().getCurrent();
        GoogleMap googleMap = googleMap(map);
        await(() -> !googleMap.getMarkers().isEmpty());
        // a pause clears the map, the resume fills it again
        controller.pause().resume();
        await(() -> !googleMap.getMarkers().isEmpty());

        // a cluster zooms in, a station shows its card, the card opens the detail
        float zoom = googleMap.getCameraPosition().zoom;
        assertTrue(googleMap.performMarkerClick(marker(googleMap, true)));
        assertTrue(googleMap.getCameraPosition().zoom > zoom);
        await(() -> marker(googleMap, false) != null);
        googleMap.performMarkerClick(marker(googleMap, false));
        View card = map.getView().findViewById(R.id.chargingStationView);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        idle();
        assertTrue(activity.getContentNavigator().getCurrent() instanceof StationDetailFragment);
        activity.getContentNavigator().goBack();

        // text search moves the camera to what the server found
        map.onQueryTextSubmit("Zürich");
        await(() -> Math.abs(googleMap.getCameraPosition().target.latitude - 47.37) < 0.2);

        // the roaming switch is saved in the settings
        boolean roaming = SettingsRepository.getInstance().getSettings().isIncludeRoaming();
        map.getView().findViewById(R.id.includeRoamingButton).performClick();
        await(() -> SettingsRepository.getInstance().getSettings().isIncludeRoaming() != roaming);

        // without a location, my-location shows the popup
        map.getView().findViewById(R.id.userLocationButton).performClick();
        idle();
        assertNotNull(ShadowDialog.getLatestDialog());

        // with a device location, my-location loads and shows the stations around it; the fix goes straight to the
        // tracker's listener, as the tracker is one per process and keeps the first test application's LocationManager
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(46.52);
        here.setLongitude(6.633);
        LocationTracker.getInstance().onLocationChanged(here);
        googleMap.clear();
        map.getView().findViewById(R.id.userLocationButton).performClick();
        await(() -> Math.abs(googleMap.getCameraPosition().target.latitude - 46.52) < 0.01
                && googleMap.getMarkers().stream().anyMatch(m -> Math.abs(m.getPosition().latitude - 46.52) < 0.02));
        LocationTracker.getInstance().onLocationChanged((Location) null); // later tests start without a fix
    }

    @Test
    public void listShowsStationsAroundTheMapAndSwipeTogglesAFavourite() {
        ChargingStationsMapFragment map = (ChargingStationsMapFragment) activity.getContentNavigator().getCurrent();
        GoogleMap googleMap = googleMap(map);
        await(() -> !googleMap.getMarkers().isEmpty());
        map.onQueryTextSubmit("Lausanne");
        await(() -> Math.abs(googleMap.getCameraPosition().target.latitude - 46.52) < 0.1);
        map.getView().findViewById(R.id.showListButton).performClick();
        idle();
        ChargingStationListFragment list = (ChargingStationListFragment) activity.getContentNavigator().getCurrent();
        ListView listView = list.getView().findViewById(R.id.listView);
        await(() -> !((ListAdapter) listView.getAdapter()).isLoading() && listView.getChildCount() > 0);
        assertEquals(5, listView.getAdapter().getCount());

        // the toolbar's text search works on the list's first visit
        activity.getSearchView().setQuery("Genève", true);
        await(() -> ((StationListItem) listView.getAdapter().getItem(0)).getStation().getCity().equals("Genève"));

        StationListItem first = (StationListItem) listView.getAdapter().getItem(0);
        SwipeLayout row = (SwipeLayout) listView.getChildAt(0);
        swipe(row, 300);
        row.findViewById(R.id.favorite_button).performClick();
        await(() -> FavoritesManager.getInstance().containsFavorite(first.getStation().getId()));

        row.performClick();
        idle();
        StationDetailFragment detail = (StationDetailFragment) activity.getContentNavigator().getCurrent();
        assertEquals(first.getStation().getName(), ((TextView) detail.getView().findViewById(R.id.nameTextView)).getText().toString());

        // a rotation while the list is shown brings the list back
        activity.getContentNavigator().goBack();
        idle();
        activity = controller.recreate().get();
        idle();
        assertTrue(activity.getContentNavigator().getCurrent() instanceof ChargingStationListFragment);
    }

    @Test
    public void detailShowsPlugsPricesAndLinks() {
        StationDetailFragment detail = new StationDetailFragment();
        detail.setStation(station("CH-LS-001"));
        activity.getContentNavigator().pushLocked(detail, detail.getTagName());
        idle();
        View view = detail.getView();
        await(() -> "Lausanne Gare".contentEquals(((TextView) view.findViewById(R.id.nameTextView)).getText()));

        // two plugs, one group each, and the RFID prices
        assertEquals(2, ((ViewGroup) view.findViewById(R.id.plugsCategoriesLinearLayout)).getChildCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.pricesCardView).getVisibility());

        // the full price grid: 24 hour headers and a row of 24 hours per day
        view.findViewById(R.id.showFullPriceButton).performClick();
        idle();
        FullPriceFragment grid = (FullPriceFragment) activity.getContentNavigator().getCurrent();
        GridView gridView = grid.getView().findViewById(R.id.gridLayout);
        await(() -> gridView.getAdapter().getCount() > 24);
        assertEquals(0, gridView.getAdapter().getCount() % 24);
        activity.getContentNavigator().goBack();

        // directions open the maps app at the station, the certificate the browser once confirmed
        view.findViewById(R.id.directionButton).performClick();
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertTrue(directions.getData().toString().startsWith("https://maps.google.com/maps?daddr=46.5167,6.6291"));
        view.findViewById(R.id.energyCertificateConsult).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://certificates.example/CH-LS-001", shadowOf(activity).getNextStartedActivity().getDataString());

        // the photo replaces the map once loaded; the switch brings the map back
        View photo = view.findViewById(R.id.photoImageView), mapView = view.findViewById(R.id.mapView);
        await(() -> photo.getVisibility() == View.VISIBLE);
        view.findViewById(R.id.switchPhotoMapButton).performClick();
        assertEquals(View.VISIBLE, mapView.getVisibility());
        assertEquals(View.INVISIBLE, photo.getVisibility());

        // a station without plugs opens (the server's copy may bring plugs later)
        ChargingStation plugless = station("CH-LS-002");
        plugless.getPlugs().clear();
        StationDetailFragment bare = new StationDetailFragment();
        bare.setStation(plugless);
        activity.getContentNavigator().pushLocked(bare, bare.getTagName());
        idle();
        assertSame(bare, activity.getContentNavigator().getCurrent());

        // on a rotation the system recreates the screens: a price grid loads its prices again
        FullPriceFragment prices = new FullPriceFragment();
        prices.setPriceQuery(station("CH-LS-001"));
        activity.getContentNavigator().pushLocked(prices, prices.getTagName());
        idle();
        activity = controller.recreate().get();
        GridView restored = activity.getSupportFragmentManager().findFragmentByTag(prices.getTagName()).requireView().findViewById(R.id.gridLayout);
        await(() -> restored.getAdapter() != null && restored.getAdapter().getCount() > 24);
    }

    @Test
    public void favouritesComeFromTheServerAndOpenTheDetail() {
        StandInSupport.registerAndLogIn("driver@example.com", "Zebra123!");
        StationDetailFragment detail = new StationDetailFragment();
        detail.setStation(station("CH-GE-001"));
        activity.getContentNavigator().pushLocked(detail, detail.getTagName());
        idle();
        View star = detail.getView().findViewById(R.id.favoriteImageButton);
        await(() -> star.getVisibility() == View.VISIBLE);
        boolean[] changed = new boolean[1];
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changed[0] = true;
            }
        }, new IntentFilter("ch.syvifen.syvifen_ACTION_FAVORITES_CHANGED"));
        star.performClick();
        // sent once the server has the new list
        await(() -> changed[0]);

        // with its alert on, the first fetch tells of a favourite that is out of order
        server.putOutOfOrder("CH-GE-001");
        SettingsRepository.getInstance().getSettings().setFavoriteDownPushNotification(true);
        FavoritesManager.getInstance().setFavorites(new ArrayList<>());
        FavoritesFragment favorites = new FavoritesFragment();
        activity.getContentNavigator().pushLocked(favorites, favorites.getTagName());
        idle();
        ListView listView = favorites.getView().findViewById(R.id.listView);
        await(() -> listView.getAdapter().getCount() == 1 && listView.getAdapter().getItem(0) instanceof StationListItem);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        idle();
        listView.getChildAt(0).performClick();
        idle();
        assertTrue(activity.getContentNavigator().getCurrent() instanceof StationDetailFragment);
    }

    /** The station as the server sends it, fetched with the app's own client. */
    private static ChargingStation station(String id) {
        ChargingStationRequest2 request = new ChargingStationRequest2();
        request.setChargingStationId(id);
        return new WebServiceClient().getChargingStation(request).getChargingStation();
    }

    private static GoogleMap googleMap(ChargingStationsMapFragment map) {
        GoogleMap[] found = new GoogleMap[1];
        ((MapView) map.getView().findViewById(R.id.mapView)).getMapAsync(m -> found[0] = m);
        idle();
        return found[0];
    }

    /** A cluster's marker, or a station's; null when the map has none. */
    private static Marker marker(GoogleMap map, boolean cluster) {
        for (Marker m : map.getMarkers()) {
            // clusters draw a 48 dp donut, stations a 32 dp marker
            boolean isCluster = m.getIcon().getBitmap().getWidth() >= 40 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
            if (isCluster == cluster) return m;
        }
        return null;
    }

    private static void swipe(View row, int dx) {
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + dx / 2f, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while the app's background calls go on, until the condition holds (30 s at most). */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }
}
