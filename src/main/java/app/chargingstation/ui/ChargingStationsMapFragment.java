/*
 * Shows charging stations and station clusters as markers on a map, loads them from a web service
 * on a background thread when the camera settles, and shows a tapped station in a card at the top
 * that opens a detail screen. Each load builds a MapSearchRequest in one of three modes (visible
 * bounds, search text or user position), adds the map size in dp, the last known location and the
 * current filters, and hands an OK response to the UI thread. There showMarkers replaces the old
 * markers, and the camera may move to a center point that the response returns. markerItems maps
 * each marker id to its cluster or station, so onMarkerClick can either zoom into a cluster or
 * select a station. The first camera move waits for both the map and the first layout, and the
 * MapView receives the fragment's lifecycle calls.
 */
package app.chargingstation.ui;

import fragments.BaseFragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;
import ch.syvifen.syvifen.chargingstation.views.ChargingStationMarkerView;
import ch.syvifen.syvifen.chargingstation.views.ChargingStationView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.charging.model.EnumRegistry;
import app.charging.model.WebServiceClient;
import app.config.SettingsRepository;
import app.account2.ChargingStation;
import app.account2.MapCluster;
import app.state.AppSession;
import app.state.SelectionHolder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import flavor.AppFlavor;
import api.ChargingStationRequest2;
import api.ChargingStationResponse;
import api.MapSearchRequest;
import api.MapSearchResponse;
import constants.EventFlags;
import location.LocationTracker;
import location.LocationUtils;
import torvivio.ClusterMarkerView;
import util.DimensionUtils;

public class ChargingStationsMapFragment extends BaseFragment
        implements
        OnMapReadyCallback,
        ViewTreeObserver.OnGlobalLayoutListener,
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMapClickListener,
        SearchView.OnQueryTextListener {
    /**
     * Held per instance. Whichever of onGlobalLayout and onMapReady runs second sees the
     * other's flag set and places the initial camera. It then clears both flags, so this happens
     * once per layout/map pair.
     */
    private boolean layoutReady;
    private boolean mapReady;

    private View rootView;
    private MapView mapView;
    private GoogleMap googleMap;
    private ChargingStation selectedStation;
    private LatLng userLocation;
    private BroadcastReceiver searchReadyReceiver;
    private FloatingActionButton showListButton;
    private FloatingActionButton includeRoamingButton;

    /**
     * Keyed by Marker.getId(). Values are the MapCluster or ChargingStation behind each marker,
     * the only two types onMarkerClick acts on. showMarkers adds an entry for each new marker, and
     * only clear() empties the map.
     */
    private final Map<String, Object> markerItems = new HashMap<>();
    /**
     * Read by showChargingStation to decide whether the top container must be closed first. Only
     * setTopContainerVisible writes it.
     */
    private boolean topContainerVisible = false;
    private View topContainer;
    private ChargingStationView chargingStationView;

    /**
     * Logs a select-content analytics event only when analytics is available and a station is
     * selected. It then pushes a StationDetailFragment for selectedStation, as it is when the card
     * is tapped.
     */
    private final View.OnClickListener detailsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getBaseActivity().getAnalytics() != null && selectedStation != null) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "charging station");
                params.putString(FirebaseAnalytics.Param.ITEM_ID, selectedStation.getId());
                getBaseActivity().getAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
            }

            final StationDetailFragment details = new StationDetailFragment();
            details.setStation(selectedStation);

            getMainActivity().getContentNavigator().pushLocked(details, details.getTagName());
        }
    };

    /**
     * Captures the view as it looks at call time. showMarkers relies on this to rebind one view
     * per item and reuse it for every marker.
     */
    public static BitmapDescriptor createMarkerIcon(View view) {
        return BitmapDescriptorFactory.fromBitmap(renderViewToBitmap(view.getContext(), view));
    }

    /**
     * clearSelection hides topContainer, so the setVisibility call at the end must come after it.
     * For visible == true, the container ends up shown with no station card.
     */
    private void setTopContainerVisible(final boolean visible) {
        topContainerVisible = visible;
        // Lets the activity rebuild the options menu after the flag changes. getActivity() must be
        // attached here.
        getActivity().invalidateOptionsMenu();

        if (visible && selectedStation != null) {
            clearSelection();
        }

        topContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The view is measured
     * with the display size passed straight as measure specs, and the bitmap takes the measured
     * size. For example, a view measured at 40x60 px gives a 40x60 ARGB_8888 bitmap of 9600 bytes.
     * A measured width or height of 0 makes Bitmap.createBitmap throw.
     */
    public static Bitmap renderViewToBitmap(Context context, View view) {
        final Bitmap bmp;
        final DisplayMetrics displayMetrics = new DisplayMetrics();

        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();

        bmp = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        view.draw(canvas);

        return bmp;
    }

    /**
     * Hides the card and the whole top container but keeps the card's click listener, so the next
     * showChargingStation only has to rebind.
     */
    private void clearSelection() {
        selectedStation = null;

        chargingStationView.setVisibility(View.GONE);
        topContainer.setVisibility(View.GONE);
    }

    /**
     * The click listener is detached while the card is rebound and attached again afterwards. If
     * the top container is open, it is closed first, which hides the container, so the container
     * is made visible again afterwards.
     */
    private void showChargingStation(final ChargingStation station) {
        chargingStationView.setOnClickListener(null);

        if (topContainerVisible) {
            setTopContainerVisible(false);
        }

        topContainer.setVisibility(View.VISIBLE);
        chargingStationView.setVisibility(View.VISIBLE);
        selectedStation = station;

        chargingStationView.bindChargingStation(station, true);

        chargingStationView.setOnClickListener(detailsClickListener);
    }

    /**
     * Centers on the cluster and animates to the zoom level the cluster supplies. The resulting
     * camera idle event then loads the stations in the new bounds.
     */
    private void moveCameraTo(final MapCluster cluster) {
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(cluster.getLatitude(), cluster.getLongitude()), cluster.getExplodeZoomLevel());
        googleMap.animateCamera(cameraUpdate);
    }

    /**
     * Picks the request mode in priority order: bounds win over searchText, and searchText wins
     * over findUserLocation. For example, onQueryTextSubmit passes (null, query, false), which
     * gives TEXT mode. If all three are null or false, no request type id is set. Each call starts
     * a new thread.
     */
    private void loadStations(final LatLngBounds bounds, final String searchText, final boolean findUserLocation) {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final MapSearchRequest request = new MapSearchRequest();
                // Both location fields start as null, so a TEXT request carries neither bounds nor
                // a center point.
                request.setMapBounds(null);
                request.setMapCenterPntLatLng(null);

                if (bounds != null) {
                    request.setRequestTypeId(EnumRegistry.MapMode.MAP_BOUNDS.code);
                    // Four values in a fixed order: north-east latitude, north-east longitude,
                    // south-west latitude, south-west longitude.
                    request.setMapBounds(new ArrayList<Double>(4));
                    request.getMapBounds().add(bounds.northeast.latitude);
                    request.getMapBounds().add(bounds.northeast.longitude);
                    request.getMapBounds().add(bounds.southwest.latitude);
                    request.getMapBounds().add(bounds.southwest.longitude);
                } else if (searchText != null) {
                    request.setRequestTypeId(EnumRegistry.MapMode.TEXT.code);
                    request.setSearchText(searchText);
                } else if (findUserLocation) {
                    request.setRequestTypeId(EnumRegistry.MapMode.POSITION.code);
                    request.setMapCenterPntLatLng(LocationUtils.toDoubleList(userLocation));
                }

                // The request is sent only when the map has been laid out with a nonzero width or
                // height. Otherwise the call ends with no request and no retry.
                if (mapView != null && (mapView.getWidth() > 0 || mapView.getHeight() > 0)) {
                    request.setScreenWidth(DimensionUtils.toDp(mapView.getWidth(), getActivity()));
                    request.setScreenHeight(DimensionUtils.toDp(mapView.getHeight(), getActivity()));
                    request.setUserPositionLatLng(LocationUtils.locationToDoubleList(LocationTracker.getInstance().getLastLocation()));
                    request.setFilters(SettingsRepository.getInstance().getSettings());

                    final WebServiceClient ws = new WebServiceClient();
                    final MapSearchResponse response = ws.getChargingStationsOnMap(request);

                    // A null response or any error code is dropped without feedback.
                    if (response != null && response.getErrorCode() == EnumRegistry.ResponseCode.OK.code) {
                        // The fragment may have been detached while the request ran, so it is
                        // checked before posting to the UI thread.
                        if (getActivity() != null && isAdded()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMarkers(response);
                                }
                            });
                        }

                        // The center point is used only when it holds exactly two entries, read as
                        // latitude then longitude, with the zoom level from the same response.
                        if (response.getMapCenterPoint() != null && response.getMapCenterPoint().size() == 2) {
                            final CameraUpdate camUpdate = CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(response.getMapCenterPoint().get(0),
                                               response.getMapCenterPoint().get(1)),
                                    response.getZoomLevel());

                            if (getActivity() != null && isAdded()) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        googleMap.animateCamera(camUpdate);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });

        thread.start();
    }

    /**
     * The markers currently on the map. showMarkers replaces this list as a whole, and clear()
     * empties it.
     */
    private List<Marker> markers = new ArrayList<>();

    /**
     * Called on the UI thread from loadStations. There runOnUiThread runs each posted action at
     * once, so new markers are added in loop order and the old ones are removed after them. The
     * map never shows an empty gap between two loads.
     */
    private void showMarkers(final MapSearchResponse response) {
        final List<Marker> oldMarkers = markers;
        // The field is replaced before any marker is added, so the actions below add to the new
        // list, while oldMarkers keeps the previous one for removal.
        markers = new ArrayList(1024);

        final ClusterMarkerView clusterMarkerView = new ClusterMarkerView(getActivity());

        for (final MapCluster cluster: response.getClusters()) {
            // setCounts changes the shared view, and createMarkerIcon below snapshots it before
            // the next cluster rebinds it.
            clusterMarkerView.setCounts(cluster);

            final MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(cluster.getLatitude(), cluster.getLongitude()));
            markerOptions.icon(createMarkerIcon(clusterMarkerView));

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Marker marker = googleMap.addMarker(markerOptions);
                    markerItems.put(marker.getId(), cluster);
                    markers.add(marker);
                }
            });
        }

        final ChargingStationMarkerView stationMarkerView = new ChargingStationMarkerView(getActivity());

        for (final ChargingStation station: response.getChargingStations()) {
            stationMarkerView.bind(station);

            final MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(station.getLatitude(), station.getLongitude()));
            markerOptions.icon(createMarkerIcon(stationMarkerView));

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Marker marker = googleMap.addMarker(markerOptions);
                    markerItems.put(marker.getId(), station);
                    markers.add(marker);
                }
            });
        }

        // Runs last, so removing the old markers cannot leave the map without markers while the
        // new ones are being added.
        for (final Marker m: oldMarkers) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m.remove();
                }
            });
        }
    }

    /**
     * Without a location fix the user gets a popup and the camera stays where it is.
     */
    private void onUserLocationClicked() {
        if (LocationTracker.getInstance().getLastLocation() == null) {
            LocationTracker.getInstance().showLocationUnavailablePopup(getMainActivity());
        } else {
            moveToCurrentLocation();
        }
    }

    /**
     * Does nothing without a last location. Otherwise it loads in POSITION mode, and the camera
     * moves only if the response carries a center point.
     */
    private void moveToCurrentLocation() {
        if (LocationTracker.getInstance().getLastLocation() != null) {
            userLocation = LocationUtils.toLatLng(LocationTracker.getInstance().getLastLocation());
            loadStations(null, null, true);
        }
    }

    /**
     * Updates the roaming button from the saved settings before reloading, so the button matches
     * the filters the next request sends.
     */
    public void onFragmentRefresh() {
        if (SettingsRepository.getInstance().getSettings() != null && includeRoamingButton != null) {
            includeRoamingButton.setActivated(SettingsRepository.getInstance().getSettings().isIncludeRoaming());
        }

        refreshVisibleStations();
    }

    public void setUserLocation(final LatLng latLng) {
        this.userLocation = latLng;
        loadStations(null, null, true);
    }

    /**
     * Runs on the UI thread because the map projection is read there. If a station is selected, it
     * is also fetched again in the background, and on an OK response it replaces selectedStation
     * and the card is rebound with false as its second argument.
     */
    public void refreshVisibleStations() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (googleMap != null) {
                    final LatLngBounds bounds = googleMap
                            .getProjection()
                            .getVisibleRegion()
                            .latLngBounds;
                    loadStations(bounds, null, false);
                }

                if (selectedStation != null) {
                    final ChargingStationRequest2 request = new ChargingStationRequest2();
                    request.setChargingStationId(selectedStation.getId());

                    WebServiceClient.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            final WebServiceClient ws = new WebServiceClient();
                            final ChargingStationResponse response = ws.getChargingStation(request);

                            final Activity activity = getActivity();
                            if (activity != null && response != null && response.getErrorCode() == EnumRegistry.ResponseCode.OK.code
                                && response.getChargingStation() != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        selectedStation = response.getChargingStation();
                                        chargingStationView.bindChargingStation(response.getChargingStation(), false);
                                    }
                                });
                            }
                        }
                    });
                }

            }
        });
    }

    public void recenterMap() {
        moveToCurrentLocation();
    }

    /**
     * Drops the selected station and every marker, as after a logout; the next camera move loads
     * the stations again.
     */
    public void clear() {
        // Returns before posting anything if the fragment is detached or its view was never
        // created.
        if (getActivity() == null || rootView == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearSelection();
                if (googleMap != null) {
                    googleMap.clear();
                }
                markers.clear();
                markerItems.clear();
            }
        });
    }

    /**
     * Returns false and loads nothing on each keystroke. Only onQueryTextSubmit starts a text
     * search.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * When true, the next camera idle event skips its load. onCameraIdle resets it after every
     * event, so it skips at most one load.
     */
    private boolean ignoreNextCameraIdle = false;

    @Override
    public void onCameraIdle() {
        if (!ignoreNextCameraIdle) {
            // Loads the visible region after every pan, zoom or animation ends, including the
            // animations that loadStations and moveCameraTo start.
            loadStations(googleMap.getProjection().getVisibleRegion().latLngBounds, null, false);
        }

        ignoreNextCameraIdle = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment. On a SEARCHVIEW_READY broadcast it makes this fragment the
        // query listener of the activity's search view. onShow registers it, and onHide and
        // onDestroy unregister it.
        searchReadyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getMainActivity().getSearchView().setOnQueryTextListener(ChargingStationsMapFragment.this);
                    }
                });
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once, then kept in rootView. This keeps the map, its
        // markers and the listeners when the fragment's view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_charging_stations_map, container, false);
            // Registers this fragment as the second selection in SelectionHolder when the view is
            // first built.
            SelectionHolder.getInstance().setSecondSelection(this);

            showListButton = rootView.findViewById(R.id.showListButton);
            showListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled so repeated taps cannot push the list twice. onShow enables it
                    // again.
                    showListButton.setEnabled(false);

                    // If no list fragment is held in SelectionHolder and no "CS_LIST" entry is on
                    // the stack, a new list is pushed, searching around the map's camera target.
                    // Otherwise the held list is searched from the same point and switched to.
                    if (SelectionHolder.getInstance().getFirstSelection() == null &&
                        !getBaseActivity().getContentNavigator().getStack().contains("CS_LIST")) {
                        final ChargingStationListFragment csListFragment = new ChargingStationListFragment();
                        csListFragment.searchNear(googleMap.getCameraPosition().target);
                        getMainActivity().getContentNavigator().pushLocked(csListFragment, csListFragment.getTagName());
                    } else {
                        SelectionHolder.getInstance().getFirstSelection().searchNear(googleMap.getCameraPosition().target);
                        if (SelectionHolder.getInstance().getFirstSelection().getRoamingButton() != null) {
                            SelectionHolder.getInstance().getFirstSelection().getRoamingButton().setActivated(SettingsRepository.getInstance().getSettings().isIncludeRoaming());
                        }

                        getMainActivity().getContentNavigator().switchTo(
                                SelectionHolder.getInstance().getFirstSelection(),
                                SelectionHolder.getInstance().getFirstSelection().getTagName());
                    }
                }
            });

            final FloatingActionButton userLocationButton = rootView.findViewById(R.id.userLocationButton);
            userLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onUserLocationClicked();
                }
            });

            includeRoamingButton = rootView.findViewById(R.id.includeRoamingButton);
            includeRoamingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the button first. Then the settings are snapshotted, the pending
                    // settings are edited and then applied, in that order. The completion callback
                    // ignores its result.
                    final boolean selected = !includeRoamingButton.isActivated();
                    includeRoamingButton.setActivated(selected);
                    SettingsRepository.getInstance().snapshotSettings();
                    SettingsRepository.getInstance().getPendingSettings().setIncludeRoaming(selected);
                    SettingsRepository.getInstance().applyPendingSettings(new SettingsRepository.ResultListener() {
                        @Override
                        public void onComplete(boolean updateReceived) {

                        }
                    });
                }
            });

            mapView = rootView.findViewById(R.id.mapView);
            // The first layout and getMapAsync together start the handshake that the layoutReady
            // and mapReady flags track. MapView.onCreate must also receive the saved state.
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            mapView.getMapAsync(this);
            mapView.onCreate(savedInstanceState);

            topContainer = rootView.findViewById(R.id.topContainer);
            chargingStationView = rootView.findViewById(R.id.chargingStationView);
            chargingStationView.setCellMode(true);
            chargingStationView.setOnClickListener(detailsClickListener);
        } else {
            // Detaches the kept rootView from the container before it is returned again.
            container.removeView(rootView);

            if (mapView == null) {
                mapView = rootView.findViewById(R.id.mapView);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mapView != null) {
            mapView.onDestroy();
        }

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(searchReadyReceiver);
    }

    /**
     * Paired with onMapReady through the layoutReady and mapReady flags. googleMap is non-null here whenever
     * mapReady is true, because onMapReady assigns it before setting the flag.
     */
    @Override
    public void onGlobalLayout() {
        // Removed at once so the initial camera logic runs for the first layout only.
        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        layoutReady = true;

        if (mapReady) {
            mapReady = false;
            layoutReady = false;

            // With no location fix, the camera moves to a fixed default center and zoom that
            // depend on the build flavor (zoom 7 or 6). With a fix, stations are loaded around the
            // user instead.
            if (LocationTracker.getInstance().getLastLocation() == null) {
                if (AppFlavor.current == EventFlags.EV_NISKO) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.16815987696388, 34.99523150000001), 7));
                } else {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(46.8260863, 8.2984419), 6));
                }
            } else {
                moveToCurrentLocation();
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // If the search view has focus, the tap only takes the focus away and keeps the selection.
        if (isAdded() && getMainActivity() != null &&
            getMainActivity().getSearchView() != null && getMainActivity().getSearchView().hasFocus()) {
            getMainActivity().getSearchView().clearFocus();
        } else {
            // The listener is removed while the selection is cleared and set again afterwards, so
            // the hidden card keeps its click handler.
            chargingStationView.setOnClickListener(null);

            if (selectedStation != null) {
                clearSelection();
            }

            chargingStationView.setOnClickListener(detailsClickListener);
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.googleMap = googleMap;
        mapReady = true;

        if (layoutReady) {
            mapReady = false;
            layoutReady = false;

            if (LocationTracker.getInstance().getLastLocation() == null) {
                if (AppFlavor.current == EventFlags.EV_NISKO) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.16815987696388, 34.99523150000001), 7));
                } else {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(46.8260863, 8.2984419), 6));
                }
            } else {
                moveToCurrentLocation();
            }
        }

        try {
            // requireContext throws if the fragment is detached, and the catch logs that case
            // without enabling the location layer. The map listeners below are set either way.
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
                moveToCurrentLocation();
            }
        } catch (Exception ex) {
            Log.e("MAP", "Null context on onMapReady", ex);
        }

        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnCameraIdleListener(this);
        googleMap.setOnMapClickListener(this);
        // Hides the map's own location button. userLocationButton takes its place.
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the tap. For an id with no entry, false lets the map run its
        // default marker behavior.
        final Object o = markerItems.get(marker.getId());

        if (o instanceof MapCluster) {
            final MapCluster cluster = (MapCluster) o;
            moveCameraTo(cluster);
            return true;
        } else if (o instanceof ChargingStation) {
            final ChargingStation station = (ChargingStation) o;
            showChargingStation(station);
            return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (googleMap != null) {
            // clear() removes every marker on the map. onResume repopulates the map through
            // refreshVisibleStations.
            googleMap.clear();
        }

        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mapView != null) {
            // The visible stations are loaded again only when the map view exists, which restores
            // the markers that onPause cleared.
            mapView.onResume();
            refreshVisibleStations();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        loadStations(null, query, false);

        // Returns true to mark the submission as handled.
        return true;
    }

    @Override
    public String getTagName() {
        // Also compared with the session token in onShow.
        return "CS_MAP";
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_search;
    }

    @Override
    public String getTitle() {
        return SyvifenApplication.getAppContext().getString(R.string.CHARGING_STATIONS__CHARGING_STATIONS);
    }

    @Override
    public void onHide() {
        super.onHide();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(searchReadyReceiver);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Registered only while the fragment is shown, which matches the unregister call in
        // onHide.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                searchReadyReceiver, new IntentFilter("SEARCHVIEW_READY"));

        if (SettingsRepository.getInstance().getSettings() != null && includeRoamingButton != null) {
            includeRoamingButton.setActivated(SettingsRepository.getInstance().getSettings().isIncludeRoaming());
        }

        if (showListButton != null) {
            showListButton.setEnabled(true);
        }

        // Passes null to the session's onMessage only when the session token equals this
        // fragment's tag.
        if (AppSession.getInstance().getToken() != null &&
                AppSession.getInstance().getToken().equals(getTagName())) {
            AppSession.getInstance().onMessage(null);
        }
    }
}
