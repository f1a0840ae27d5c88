/*
 * Holds app-wide settings state: the user's filter and notification preferences, the list of
 * brandings, and an AppConfig fetched from the operator configuration service. load() always
 * refetches brandings in the background. It then takes preferences from the server when logged in,
 * or otherwise from SharedPreferences, falling back to defaults. Edits go to pendingSettings, a
 * copy made by snapshotSettings. applyPendingSettings commits that copy either by pushing it to
 * the server or locally. Committed preferences are stored as an XML property list under
 * "settings", and settings changes are announced by local broadcast.
 */
package app.config;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.BrandingsRequest;
import api.BrandingsResponse;
import api.GetSettingsRequest;
import api.SettingsRequest;
import api.SettingsResponse;

import app.account.AccountManager;
import app.account2.AppConfig;
import app.account2.Brand;
import app.account2.UserPreferences;
import app.charging.PlugUtils;
import app.charging.model.EnumRegistry;
import app.charging.model.ErrorResponse;
import app.charging.model.WebServiceClient;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import app.formatting.AppConfigFormatter;
import app.payment.PaymentMethod;
import app.settings.repository.AppEmpConfigRepository;

import ch.syvifen.syvifen.base.SyvifenApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingsRepository {
    /**
     * The first step seeds the default minimum power in freshly created preferences.
     */
    public static final double[] priceSteps = new double[]{2D, 3.7D, 7D, 11D, 22D, 44D, 66D, 80D, 160D};
    public static final PaymentMethod[] chargingMethods = new PaymentMethod[]{PaymentMethod.FREE_OF_USE, PaymentMethod.RFID, PaymentMethod.SMS, PaymentMethod.CONTACTLESS, PaymentMethod.MOBILE_APP, PaymentMethod.SCAN_AND_CHARGE};
    /**
     * An eagerly created singleton reached through getInstance().
     */
    private static final SettingsRepository instance = new SettingsRepository();
    private AppConfig result;
    /**
     * The config fetched without credentials. It is kept apart from result, which credentialed
     * fetches overwrite.
     */
    private AppConfig fallbackResult;
    private UserPreferences settings;
    /**
     * Working copy that callers edit. It becomes settings only through applyPendingSettings or a
     * successful remote load.
     */
    private UserPreferences pendingSettings;

    /**
     * Volatile because it is written on a background thread. It is null while a fetch runs and
     * stays null if the fetch fails.
     */
    private volatile List<Brand> entries;
    private String resultSummary;

    private SettingsRepository() {
    }

    private void loadSettings() {
        SharedPreferences prefs = SyvifenApplication.getDefaultPrefs();
        // Holds the XML property list written by saveSettings.
        String json = prefs.getString("settings", null);
        if (json != null) {
            try {
                byte[] data = json.getBytes();
                NSDictionary reader = (NSDictionary) PropertyListParser.parse(data);
                settings = UserPreferences.fromMap(reader);
            } catch (Exception e) {
                // Any parse failure is treated the same as having no stored value.
                settings = null;
            }
        }

        // The defaults are every plug type, six authentication methods, minimum power
        // priceSteps[0] (2), a 25 km radius and all push notifications off. They are not written
        // to prefs here.
        if (settings == null) {
            settings = new UserPreferences();
            settings.setPlugTypes(new ArrayList<>());
            for (EnumRegistry.PlugType plugType : PlugUtils.allPlugTypes()) {
                settings.getPlugTypes().add(plugType.code);
            }
            settings.setAuthenticationTypes(new ArrayList<>());
            settings.getAuthenticationTypes().add(EnumRegistry.AuthenticationMethod.FREE_OF_USE.code);
            settings.getAuthenticationTypes().add(EnumRegistry.AuthenticationMethod.RFID.code);
            settings.getAuthenticationTypes().add(EnumRegistry.AuthenticationMethod.SMS.code);
            settings.getAuthenticationTypes().add(EnumRegistry.AuthenticationMethod.CONTACTLESS.code);
            settings.getAuthenticationTypes().add(EnumRegistry.AuthenticationMethod.MOBILE_APP.code);
            settings.getAuthenticationTypes().add(EnumRegistry.AuthenticationMethod.SCAN_AND_CHARGE.code);
            settings.setMinPower(priceSteps[0]);
            settings.setRadiusInKm(25);
            settings.setEndOfChargePushNotification(false);
            settings.setRoamingStartPushAlert(false);
            settings.setNewsUpdatePushNotification(false);
            settings.setFavoriteDownPushNotification(false);
        }
    }

    private void startLoadEntries() {
        WebServiceClient.runInBackground(this::loadEntries);
    }

    public static SettingsRepository getInstance() {
        return instance;
    }

    private static int compareEntries(Brand a, Brand b) {
        // Boolean.compare puts false before true, so default brands come first. Ties are ordered
        // by name using case-sensitive String.compareTo.
        int res = Boolean.compare(!a.isDefault(), !b.isDefault());
        if (res == 0) {
            return a.getName().compareTo(b.getName());
        } else {
            return res;
        }
    }

    private void loadEntries() {
        // Cleared before the request so readers never see a stale list while the new one loads.
        entries = null;
        WebServiceClient wsc = new WebServiceClient();
        BrandingsRequest session = new BrandingsRequest();
        BrandingsResponse response = wsc.getAppBrandings(session);
        if (response != null && response.getErrorCode() == EnumRegistry.ResponseCode.OK.code) {
            List<Brand> loaded = response.getAppBrandings();
            // Sorts the response's list in place before publishing it.
            Collections.sort(loaded, SettingsRepository::compareEntries);
            entries = loaded;
        }
    }

    /**
     * Runs on a background thread through fetchResult.
     */
    private void applyFetchedResult(String username, String password) {
        AppEmpConfigRepository clientWebService = new AppEmpConfigRepository();
        AppConfig config = clientWebService.getOperatorEmpConfig(username, password);
        // Without credentials the config is kept as fallback and only used when nothing was loaded yet
        if (username == null || password == null) {
            fallbackResult = config;
            if (this.result == null) {
                this.result = config;
            }
        } else {
            this.result = config;
        }

        // The summary changes only when a config is present, so a null fetch leaves the previous
        // summary in place.
        if (this.result != null) {
            resultSummary = AppConfigFormatter.summarize(this.result);
        }

        // Sent whether or not a config arrived. It goes out as a global broadcast on the app
        // context, unlike the local settings-changed broadcast.
        Intent intent = new Intent("syvifen_readyToCheckVersion");
        SyvifenApplication.getAppContext().sendBroadcast(intent);
    }

    private void loadRemoteSettings() {
        WebServiceClient wsc = new WebServiceClient();
        GetSettingsRequest session = new GetSettingsRequest();
        SettingsResponse response = wsc.getSettings(session);
        if (response != null && response.getErrorCode() == EnumRegistry.ResponseCode.OK.code) {
            settings = response.getSettings();
            pendingSettings = response.getSettings();
            // setSettings also persists to prefs and sends the settings-changed broadcast.
            setSettings(settings);
        }
    }

    /**
     * Runs on a background thread, so the listener is called on that thread.
     */
    private void pushSettings(ResultListener listener) {
        WebServiceClient wsc = new WebServiceClient();
        SettingsRequest request = new SettingsRequest();
        request.setSettings(pendingSettings);
        ErrorResponse response = wsc.setSettings(request);
        if (response != null && response.getErrorCode() == EnumRegistry.ResponseCode.OK.code) {
            // Committed only once the server accepts the change. On failure, settings stays as it
            // was and only the listener hears false.
            settings = pendingSettings;
            saveSettings();
            if (listener != null) {
                listener.onComplete(true);
            }
            broadcastSettingsChanged();
        } else {
            if (listener != null) {
                listener.onComplete(false);
            }
        }
    }

    private void saveSettings() {
        if (settings == null) {
            return;
        }
        // Serialized as an XML property list, which loadSettings parses back with
        // PropertyListParser.
        String data = settings.toMap().toXMLPropertyList();
        SharedPreferences prefs = SyvifenApplication.getDefaultPrefs();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("settings", data);
        // apply() writes to disk asynchronously.
        edit.apply();
    }

    private void broadcastSettingsChanged() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(SyvifenApplication.getAppContext());
        Intent settingsChangedIntent = new Intent("ch.syvifen.syvifen_ACTION_SETTINGS_CHANGED");
        lbm.sendBroadcast(settingsChangedIntent);
    }

    public void setSettings(UserPreferences settings) {
        this.settings = settings;
        saveSettings();
        broadcastSettingsChanged();
    }

    /**
     * Reloads preferences and brandings, then refetches the config with the stored credentials.
     * Null credentials go down the fallback path.
     */
    public void refresh() {
        load();
        AccountManager accountManager = AccountManager.INSTANCE;
        fetchResult(accountManager.getUsername(), accountManager.getPassword());
    }

    public List<Brand> getEntries() {
        return entries;
    }

    public AppConfig getFallbackResult() {
        return fallbackResult;
    }

    public String getResultSummary() {
        return resultSummary;
    }

    public AppConfig getResult() {
        return result;
    }

    public void fetchResult(String username, String password) {
        WebServiceClient.runInBackground(() -> applyFetchedResult(username, password));
    }

    public UserPreferences getSettings() {
        return settings;
    }

    public UserPreferences getPendingSettings() {
        return pendingSettings;
    }

    /**
     * Brandings are always refetched. Logged-in users get server preferences asynchronously, so
     * settings may still be unset when this returns; otherwise prefs are read synchronously.
     */
    public void load() {
        startLoadEntries();
        AccountManager accountManager = AccountManager.INSTANCE;
        if (accountManager.isLoggedIn()) {
            WebServiceClient.runInBackground(this::loadRemoteSettings);
        } else {
            loadSettings();
        }
    }

    /**
     * When logged out, the commit happens synchronously, the listener is told true right away, and
     * no settings-changed broadcast is sent.
     */
    public void applyPendingSettings(ResultListener listener) {
        AccountManager accountManager = AccountManager.INSTANCE;
        if (accountManager.isLoggedIn()) {
            WebServiceClient.runInBackground(() -> pushSettings(listener));
        } else {
            settings = pendingSettings;
            saveSettings();
            if (listener != null) {
                listener.onComplete(true);
            }
        }
    }

    public void snapshotSettings() {
        // Deep copy made through a map round trip, so edits to pendingSettings leave settings
        // untouched until applied. settings must already be non-null.
        UserPreferences copy = UserPreferences.fromMap(settings.toMap());
        pendingSettings = copy;
    }

    public interface ResultListener {
        void onComplete(boolean success);
    }
}
