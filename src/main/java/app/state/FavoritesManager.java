/*
 * Keeps the user's favorite charging stations in memory, stores them under one SharedPreferences
 * key as an XML property list, and syncs them with the web service. addFavorite and removeFavorite
 * change the list in a background runnable, save it, upload the full id list through
 * syncFavorites, then broadcast a local favorites-changed intent and run the caller's callback.
 * fetchFavorites replaces the list with the server's copy, may post an out-of-order notification,
 * and saves it. All these paths share one favorites list, which fetchFavorites and setFavorites
 * can replace whole.
 */
package app.state;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;
import ch.syvifen.syvifen.base.SyvifenFcmListenerService;

import app.account.AccountManager;
import app.account2.ChargingStation;
import app.charging.model.EnumRegistry;
import app.charging.model.WebServiceClient;
import app.config.SettingsRepository;
import location.LocationTracker;

import api.ChargingStationIdsRequest;
import api.FavoritesResponse;
import api.UserPositionRequest;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;

import java.util.ArrayList;
import java.util.List;

public class FavoritesManager {
    /**
     * Created eagerly, so loadFavorites runs once during class initialization and needs the
     * application's default preferences to be reachable by then.
     */
    private static final FavoritesManager instance = new FavoritesManager();
    private List<ChargingStation> favorites;

    private FavoritesManager() {
        loadFavorites();
    }

    public static FavoritesManager getInstance() {
        return instance;
    }

    /**
     * A missing key or any parse failure leaves array null, so an unreadable stored value quietly
     * becomes an empty list.
     */
    private void loadFavorites() {
        SharedPreferences sp = SyvifenApplication.getDefaultPrefs();
        List<ChargingStation> array = null;
        String dump = sp.getString("favoritesChargingStations", null);
        if (dump != null) {
            try {
                array = FavoritesResponse.fromMap((NSDictionary) PropertyListParser.parse(dump.getBytes())).getFavorites();
            } catch (Exception ignored) {

            }
        }
        favorites = array != null ? array : new ArrayList<>();
    }

    /**
     * Overwrites the whole stored list; apply updates the in-memory preferences at once and writes
     * to disk asynchronously.
     */
    private void saveFavorites() {
        FavoritesResponse response = new FavoritesResponse();
        response.setFavorites(favorites);
        String favs = response.toMap().toXMLPropertyList();
        SharedPreferences.Editor favPrefsEd = SyvifenApplication.getDefaultPrefs().edit();
        favPrefsEd.putString("favoritesChargingStations", favs);
        favPrefsEd.apply();
    }

    private void broadcastFavoritesChanged() {
        Intent intent = new Intent("ch.syvifen.syvifen_ACTION_FAVORITES_CHANGED");
        LocalBroadcastManager.getInstance(SyvifenApplication.getAppContext())
                .sendBroadcast(intent);
    }

    /**
     * Duplicates are detected by station id: if the id is already present only the callback runs,
     * with no save, upload or broadcast. Otherwise the broadcast and callback wait until
     * syncFavorites' own background runnable has sent the id list, whatever the server answers.
     */
    public void addFavorite(ChargingStation station, Runnable callback) {
        WebServiceClient.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!containsFavorite(station.getId())) {
                    favorites.add(station);
                    saveFavorites();

                    syncFavorites(new Runnable() {
                        @Override
                        public void run() {
                            broadcastFavoritesChanged();
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.run();
                    }
                }
            }
        });
    }

    /**
     * Reloads the favorites when a user is logged in.
     */
    public void refreshIfEnabled(Context context) {
        if (AccountManager.INSTANCE.isLoggedIn()) {
            fetchFavorites(null);
        }
    }

    public List<ChargingStation> getFavorites() {
        return favorites;
    }

    /**
     * The request carries the last known position as a two-element list of latitude then
     * longitude, or null when no location is known. Only a non-null response with the OK code
     * changes anything; on any other result the list is kept, nothing is saved and the callback
     * never runs.
     */
    public void fetchFavorites(final Runnable callback) {
        WebServiceClient.runInBackground(new Runnable() {
            @Override
            public void run() {
                UserPositionRequest userPositionRequest = new UserPositionRequest();
                if (LocationTracker.getInstance().getLastLocation() != null) {
                    userPositionRequest.setUserPosition(new ArrayList<>());
                    userPositionRequest.getUserPosition().add(LocationTracker.getInstance().getLastLocation().getLatitude());
                    userPositionRequest.getUserPosition().add(LocationTracker.getInstance().getLastLocation().getLongitude());

                } else {
                    userPositionRequest.setUserPosition(null);
                }

                WebServiceClient client = new WebServiceClient();
                FavoritesResponse response = client.getFavorites(userPositionRequest);
                if (response != null && response.getErrorCode() == EnumRegistry.ResponseCode.OK.code) {
                    if (response.getFavorites() != null) {
                        // Replaces the list object, so lists returned earlier by getFavorites no
                        // longer reflect the current favorites.
                        favorites = response.getFavorites();

                        if (SettingsRepository.getInstance().getSettings().isFavoriteDownPushNotification()) {
                            // getAndSet(false) consumes the ready flag, so this block runs once
                            // until the flag is set true again; the flag is consumed even when no
                            // station turns out to be faulty.
                            if (SyvifenApplication.getReadyFlag().getAndSet(false)) {
                                List<ChargingStation> nonfunctional = new ArrayList<>();
                                for (ChargingStation cs : favorites) {
                                    if (cs.getStatusId() == EnumRegistry.StationStatus.NOT_RESPONDING.code ||
                                            cs.getStatusId() == EnumRegistry.StationStatus.FAULT.code) {
                                        nonfunctional.add(cs);
                                    }
                                }
                                // Zero faulty stations give no notification; one gives the simple
                                // text with %CS replaced by the station name and %LOCATION by
                                // street, comma, zip code and city; two or more give the generic
                                // multiple-stations text.
                                switch (nonfunctional.size()) {
                                    case 0:
                                        break;
                                    case 1:
                                        ChargingStation theOne = nonfunctional.get(0);
                                        SyvifenFcmListenerService.showNotification(SyvifenApplication.getAppContext(), null,
                                                SyvifenApplication.getAppContext().getString(R.string.NOTIFICATION__OUT_OF_ORDER_SIMPLE_TEXT)
                                                .replace("%CS", theOne.getName())
                                                .replace("%LOCATION", theOne.getStreet() + ", " + theOne.getZipCode() + " " + theOne.getCity()),
                                                false
                                        );
                                        break;
                                    default:
                                        SyvifenFcmListenerService.showNotification(SyvifenApplication.getAppContext(), null,
                                                SyvifenApplication.getAppContext().getString(R.string.NOTIFICATION__OUT_OF_ORDER_MULTIPLE_TEXT),
                                                false
                                        );
                                        break;
                                }

                            }
                        }
                    }
                    // The callback runs before saveFavorites, and also when the response had no
                    // favorites, in which case the current list is saved unchanged.
                    if (callback != null) {
                        callback.run();
                    }
                    saveFavorites();
                }
            }
        });
    }

    /**
     * Linear scan comparing ids with equals, so every stored station must have a non-null id.
     */
    public boolean containsFavorite(String id) {
        for (ChargingStation station : favorites) {
            if (station.getId().equals(id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches by id rather than by object, so a different instance with the same id removes the
     * stored one; only the first match is removed, and an unknown id just runs the callback.
     */
    public void removeFavorite(ChargingStation station, Runnable callback) {
        WebServiceClient.runInBackground(new Runnable() {
            @Override
            public void run() {
                ChargingStation matchedStation = null;
                for (ChargingStation currentStation : favorites) {
                    if (station.getId().equals(currentStation.getId())) {
                        matchedStation = currentStation;
                        break;
                    }
                }

                if (matchedStation != null) {
                    favorites.remove(matchedStation);
                    saveFavorites();

                    syncFavorites(new Runnable() {
                        @Override
                        public void run() {
                            broadcastFavoritesChanged();
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.run();
                    }
                }
            }
        });
    }

    /**
     * Replaces the list without saving or syncing; it is stored only when a later add, remove or
     * fetch calls saveFavorites.
     */
    public void setFavorites(List<ChargingStation> favorites) {
        this.favorites = favorites;
    }

    /**
     * Copies the ids on the calling thread before the background runnable starts, so later list
     * changes are not part of this upload. The callback runs after client.setFavorites returns,
     * whatever it returned.
     */
    public void syncFavorites(final Runnable callback) {
        List<String> ids = new ArrayList<>(favorites.size());
        for (ChargingStation chargingStation : favorites) {
            ids.add(chargingStation.getId());
        }

        WebServiceClient.runInBackground(new Runnable() {
            @Override
            public void run() {
                ChargingStationIdsRequest request = new ChargingStationIdsRequest();
                request.setChargingStationIds(ids);

                WebServiceClient client = new WebServiceClient();
                client.setFavorites(request);

                if (callback != null) {
                    callback.run();
                }
            }
        });
    }
}
