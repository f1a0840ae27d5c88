/*
 * Shows a list of charging stations fetched from a web service, with ten skeleton rows until the
 * first response replaces them. Every search goes through loadStations, which builds a request
 * from the search view's text, a given or tracked location, or the last stored request, runs it in
 * the background and posts the results to the adapter on the UI thread. State is shared through
 * singletons: SelectionHolder holds this fragment as first selection and the map as second,
 * SettingsRepository supplies filters and the roaming flag, and AppSession's token decides whether
 * onShow reloads. Swiping a row reveals a button that toggles the station as a favorite.
 */
package app.chargingstation.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import api.ChargingStationsResponse;
import api.SearchRequest;

import app.account2.ChargingStation;
import app.charging.model.EnumRegistry;
import app.charging.model.WebServiceClient;
import app.config.SettingsRepository;
import app.state.AppSession;
import app.state.FavoritesManager;
import app.state.SelectionHolder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;
import ch.syvifen.syvifen.chargingstation.views.ChargingStationView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fragments.BaseFragment;

import androidx.core.graphics.drawable.DrawableCompat;

import listview.ChoiceBinder;
import listview.ChoiceClickListener;
import listview.ListAdapter;
import listview.ListItem;
import listview.SkeletonItem;

import location.LocationTracker;
import location.LocationUtils;

import station.PriceLegendBuilder;
import station.StationListItem;

import ui.swipe.OnSwipeActionListener;
import ui.swipe.SwipeLayout;
import ui.swipe.SwipeSide;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the search view's query listener so that a submitted query starts a text search; the
 * listener is attached again through the SEARCHVIEW_READY broadcast.
 */
public class ChargingStationListFragment extends BaseFragment implements SearchView.OnQueryTextListener {
    private View rootView;
    private FloatingActionButton showMapButton;
    private FloatingActionButton roamingButton;
    private ListAdapter stationAdapter;
    private ListView listView;
    /**
     * One-shot location for the next search: searchNear sets it, and onShow searches it once more
     * and then clears it. It is also the fallback user position when the tracker has no location.
     */
    private LatLng location;
    /**
     * Chooses a text search over a location search in loadStations; set by onQueryTextSubmit and
     * cleared by location searches and after each completed request.
     */
    private boolean queryPending = false;

    /**
     * The last request built by a non-reusing search; loadStations(true) sends this same object
     * again and stays null-guarded until one exists.
     */
    private SearchRequest searchRequest;

    private BroadcastReceiver stationsReceiver;

    @Override
    public String getTagName() {
        return "CS_LIST";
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each broadcast switches to the UI thread through the activity before setting the query
        // listener.
        stationsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getMainActivity().getSearchView().setOnQueryTextListener(ChargingStationListFragment.this);
                    }
                });
            }
        };
    }

    @Override
    public void onHide() {
        super.onHide();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(stationsReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A screen destroyed while shown, as on a rotation, gets no onHide.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(stationsReceiver);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Registered only while shown and unregistered in onHide or onDestroy; each
        // SEARCHVIEW_READY broadcast makes this fragment the search view's query listener again.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(stationsReceiver, new IntentFilter("SEARCHVIEW_READY"));
         // Brings the roaming button in line with the stored setting on every show; the null
         // checks cover settings not yet loaded and a view not yet created.
         if (SettingsRepository.getInstance().getSettings() != null && roamingButton != null)
             roamingButton.setActivated(SettingsRepository.getInstance().getSettings().isIncludeRoaming());
        // Re-enables the map button that its own click handler disabled.
        showMapButton.setEnabled(true);

        // Reloads only when the session token differs from this fragment's tag; for example, token
        // "CS_MAP" or null reloads, while token "CS_LIST" skips the reload and passes null to
        // AppSession.onMessage instead.
        if (AppSession.getInstance().getToken() == null || !AppSession.getInstance().getToken().equals(getTagName())) {
            // A pending location is searched directly, then cleared so later shows reuse the
            // stored request instead.
            if (location != null) {
                loadStations(false);
                location = null;
            }
            else loadStations(true);
        }
        if (AppSession.getInstance().getToken() != null && AppSession.getInstance().getToken().equals(getTagName())) {
            AppSession.getInstance().onMessage(null);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and reused across view recreations, so all setup below runs
        // only on the first call; a reused view is removed from the container before it is
        // returned.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_charging_stations_list, container, false);
            SelectionHolder.getInstance().setFirstSelection(this);

            final View topContainer = rootView.findViewById(R.id.topContainer);

            listView = rootView.findViewById(R.id.listView);
            // Ten placeholders are shown while the adapter is loading; showStations replaces them
            // and ends loading.
            final ArrayList<ListItem> dummyStations = new ArrayList<ListItem>();
            for (int i = 0; i < 10; ++i)
                dummyStations.add(new SkeletonItem());
            // Revealed swipe content sits on the right in right-to-left layouts and on the left
            // otherwise.
            final SwipeSide swipeSide = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? SwipeSide.RIGHT : SwipeSide.LEFT;
            stationAdapter = new ListAdapter(getActivity(), dummyStations, new ChoiceBinder() {
                @Override
                public int getLayoutId(ListAdapter adapter, ListItem item) {
                    // The layout is chosen by the adapter's loading state, not by the item, so
                    // every row uses the skeleton cell until showStations runs.
                    if (adapter.isLoading())
                        return R.layout.cell_chargingstation_skeleton;
                    else
                        return R.layout.cell_chargingstation;
                }
                @Override
                public View bindView(ListAdapter adapter, View cellView, ListItem item) {
                    // The cast to StationListItem is valid only once loading has ended, because
                    // the skeleton rows are SkeletonItem objects.
                    if (!adapter.isLoading()) {
                        StationListItem stationEntry = (StationListItem) item;
                        ChargingStationView stationView = ((ChargingStationView) cellView.findViewById(R.id.chargingStationView));
                        stationView.setCellMode(true);
                        stationView.bindChargingStation(stationEntry.getStation(), true);
                    }
                    return cellView;
                }
            }, new OnSwipeActionListener() {
                @Override
                public void onSwipe(final SwipeLayout swipeLayout, ViewGroup contentView, SwipeSide side) {
                    // The swipe content is rebuilt on each swipe: cleared, refilled with the
                    // favorite cell and given a grey-tinted icon, while other open swipes are
                    // closed with a 100 ms duration.
                    contentView.removeAllViews();

                    View favView = View.inflate(getBaseActivity(), R.layout.cell_left_view, contentView);
                    final ImageButton favoriteButton = (ImageButton) favView.findViewById(R.id.favorite_button);
                    Drawable favIcon = ContextCompat.getDrawable(getBaseActivity(), R.drawable.favorite_icon_big);
                    DrawableCompat.setTint(favIcon, ContextCompat.getColor(getBaseActivity(), R.color.colorGrey6));
                    favoriteButton.setImageDrawable(favIcon);
                    stationAdapter.closeOpenSwipes(getActivity(), 100);

                    favoriteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The station is read from the swipe layout's item at click time, not
                            // at swipe time.
                            final ChargingStation station = ((StationListItem) swipeLayout.getListItem()).getStation();

                            getBaseActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Drawable favIcon = ContextCompat.getDrawable(getBaseActivity(), R.drawable.favorite_icon_big);
                                    // Resets the icon to the untinted drawable before the 300 ms
                                    // close animation, after which the favorite is toggled.
                                    favoriteButton.setImageDrawable(favIcon);

                                    // close the swipe layout, then toggle the favorite
                                    swipeLayout.closeAnimated(swipeLayout, 300, new Runnable() {
                                        @Override
                                        public void run() {
                                            // Toggles by station id: a station already in the
                                            // favorites is removed, otherwise it is added.
                                            if (FavoritesManager.getInstance().containsFavorite(station.getId()))
                                                FavoritesManager.getInstance().removeFavorite(station, null);
                                            else
                                                FavoritesManager.getInstance().addFavorite(station, null);
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }, swipeSide, true);
            listView.setAdapter(stationAdapter);
            stationAdapter.setOnChoiceClickListener(new ChoiceClickListener() {
                @Override
                public void onChoiceClick(int position) {
                    // clear focus when search view is active
                    if (isAdded() && getMainActivity() != null && getMainActivity().getSearchView() != null && getMainActivity().getSearchView().hasFocus()) {
                        getMainActivity().getSearchView().clearFocus();
                        return;
                    }

                    // Clicks on skeleton rows are ignored because only StationListItem rows open
                    // details.
                    if (stationAdapter.getItem(position) instanceof StationListItem) {
                        final ChargingStation station = ((StationListItem) stationAdapter.getItem(position)).getStation();

                        // The select_content event with the station id is logged only when the
                        // activity has an analytics instance.
                        if (getBaseActivity().getAnalytics() != null) {
                            Bundle select_content_params = new Bundle();
                            select_content_params.putString("content_type", "charging station");
                            select_content_params.putString("item_id", station.getId());
                            getBaseActivity().getAnalytics().logEvent("select_content", select_content_params);
                        }

                        // launch charging station details view
                        StationDetailFragment fragment = new StationDetailFragment();
                        fragment.setStation(station);
                        getMainActivity().getContentNavigator().pushLocked(fragment, fragment.getTagName());
                    }
                }
            });

            showMapButton = rootView.findViewById(R.id.showMapButton);

            showMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays disabled until onShow re-enables it, so repeated taps do nothing while
                    // the map is being shown.
                    showMapButton.setEnabled(false);
                        // An existing map is reused, preferring SelectionHolder's second selection
                        // over the CS_MAP fragment on the navigator's stack; only when neither
                        // exists is a new map fragment pushed.
                        if (SelectionHolder.getInstance().getSecondSelection() != null || getBaseActivity().getContentNavigator().getStack().contains("CS_MAP")) {
                            getMainActivity().getContentNavigator().switchTo(SelectionHolder.getInstance().getSecondSelection() != null ? SelectionHolder.getInstance().getSecondSelection() : getBaseActivity().getContentNavigator().getStack().getFragment("CS_MAP"), "CS_MAP");
                        } else {
                            ChargingStationsMapFragment mapFragment = new ChargingStationsMapFragment();
                            getMainActivity().getContentNavigator().pushLocked(mapFragment, mapFragment.getTagName());
                        }
                }
            });

            FloatingActionButton userLocationButton = rootView.findViewById(R.id.userLocationButton);
            userLocationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchNearUser();
                }
            });

            roamingButton = rootView.findViewById(R.id.includeRoamingButton);
            roamingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the button first, then snapshots the settings, writes the new roaming
                    // value to the pending settings and applies them; the completion result is not
                    // used.
                    boolean required = !roamingButton.isActivated();
                    roamingButton.setActivated(required);
                    SettingsRepository.getInstance().snapshotSettings();
                    SettingsRepository.getInstance().getPendingSettings().setIncludeRoaming(required);
                    SettingsRepository.getInstance().applyPendingSettings(new SettingsRepository.ResultListener() {
                        @Override
                        public void onComplete(boolean success) {
                        }
                    });
                }
            });
        } else
            container.removeView(rootView);
        
        // Runs for both freshly inflated and reused views.
        ViewCompat.setNestedScrollingEnabled(listView, true);

        return rootView;
    }

    public FloatingActionButton getRoamingButton() {
        return roamingButton;
    }

    /**
     * Starts a location search at the given point; clearing queryPending keeps any typed text from
     * being used instead.
     */
    public void searchNear(LatLng location) {
        queryPending = false;
        this.location = location;
        loadStations(false);
    }

    /**
     * Needs SelectionHolder's second selection to be set, since the map is recentered after a
     * successful lookup; without a tracked location only a popup is shown.
     */
    public void searchNearUser() {
        queryPending = false;
        if (LocationTracker.getInstance().getLastLocation() != null) {
            location = LocationUtils.toLatLng(LocationTracker.getInstance().getLastLocation());
            loadStations(false);
            SelectionHolder.getInstance().getSecondSelection().recenterMap();
        } else
            LocationTracker.getInstance().showLocationUnavailablePopup(getMainActivity());
    }

    /**
     * Three modes: useLast with no stored request schedules a user-location search one second
     * later and returns; useLast with a stored request resends that object; otherwise a new
     * request for at most 100 results is built from text or location and stored.
     */
    private void loadStations(boolean useLast) {
        List<Double> centerLatLng;
        SearchRequest request = new SearchRequest();
        if (useLast && searchRequest == null) {
            if (isAdded()) {
                // no previous request yet: retry with the user's location after a second
                Handler handler = new Handler();
                // The delayed callback checks isAdded and the activity again because the fragment
                // can be detached during the 1000 ms delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded() || getActivity() == null)
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchNearUser();
                            }
                        });
                    }
                }, 1000);
            }
            return;
        } else if (useLast) {
            request = searchRequest;
        } else {
            request.setMaxResults(100);

            // search by text
            if (queryPending && isAdded() && getMainActivity()!= null && getMainActivity().getSearchView() != null && getMainActivity().getSearchView().getQuery() != null) {
                request.setSearchText(getMainActivity().getSearchView().getQuery().toString());
                // A text search sends no map center, so the server places the search.
                centerLatLng = null;
            }

            // search by location
            else
                centerLatLng = LocationUtils.toDoubleList(location);

            request.setMapCenterPntLatLng(centerLatLng);
            searchRequest = request;
        }

        if (request != null) {
            // Filters are reapplied from the current settings on every send, including resent
            // requests, so a roaming change takes effect on refresh; the user position prefers the
            // tracked location over the location field.
            request.setFilters(SettingsRepository.getInstance().getSettings());
            if (LocationTracker.getInstance().getLastLocation() != null)
                request.setUserPositionLatLng(LocationUtils.locationToDoubleList(LocationTracker.getInstance().getLastLocation()));
            else request.setUserPositionLatLng(LocationUtils.toDoubleList(location));
        }
        if (request != null) {
            final SearchRequest finalRequest = request;
            // The request runs off the UI thread; results are shown only when the response code is
            // OK and the fragment is still added.
            WebServiceClient.runInBackground(new Runnable() {
                @Override
                public void run() {
                    ChargingStationsResponse response = new WebServiceClient().getChargingStationsList(finalRequest);
                    if (response != null && response.getErrorCode() == EnumRegistry.ResponseCode.OK.code) {
                        final List<StationListItem> stations = PriceLegendBuilder.toListItems(response.getChargingStations());
                        if (isAdded() && getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showStations(stations);
                                    // After a text search, a two-element center in the response
                                    // becomes the map's user location, e.g. [47.0, 8.0] gives
                                    // LatLng(47.0, 8.0); any other size is ignored.
                                    if (finalRequest.getSearchText() != null
                                            && response.getMapCenterPntLatLng() != null
                                            && response.getMapCenterPntLatLng().size() == 2) {
                                        LatLng latLng = new LatLng(response.getMapCenterPntLatLng().get(0), response.getMapCenterPntLatLng().get(1));
                                        SelectionHolder.getInstance().getSecondSelection().setUserLocation(latLng);
                                    }
                                }
                            });
                        }
                    }
                    // Cleared on the background thread whatever the outcome, so a failed text
                    // search does not stay pending.
                    queryPending = false;
                }
            });
        }
    }

    private void showStations(List<StationListItem> stations) {
        // Ending loading switches rows from skeleton to station cells before the new items are set
        // and the list is redrawn.
        stationAdapter.setLoading(false);
        stationAdapter.setItems(stations);
        stationAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.d("SUCHE", "onQueryTextSubmit");
        // The flag must be set before loadStations so that the new request takes the text branch;
        // returning true marks the submit as handled.
        queryPending = true;
        loadStations(false);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d("SUCHE", "onQueryTextSubmit");
        // Returning false leaves typing to the search view's default handling; only a submit
        // triggers a search.
        return false;
    }

    /**
     * Syncs the roaming button, then resends the stored request, or schedules a user-location
     * search when none exists yet.
     */
    public void onRefresh() {
        if (SettingsRepository.getInstance().getSettings() != null && roamingButton != null)
            roamingButton.setActivated(SettingsRepository.getInstance().getSettings().isIncludeRoaming());
        loadStations(true);
    }
}
