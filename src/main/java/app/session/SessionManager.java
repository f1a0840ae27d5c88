/*
 * Holds the signed-in session in one shared instance and runs its web calls: refreshing the user
 * profile, saving an edited profile, logging out and registering a push token. Each public network
 * method hands its work to WebServiceClient.runInBackground, and any finisher is called inside
 * that same task after the response, not posted to the UI thread. clearSession is the local
 * teardown: it resets AccountManager, saved credentials, the charge and booking managers and the
 * selection, then broadcasts that authentication changed.
 */
package app.session;

import android.content.Intent;
import android.util.Log;

import app.account.AccountManager;
import app.account.CredentialStore;
import api.AuthenticatedRequestSecondary;
import api.PushRegistrationRequest;
import api.LogoutRequest;
import api.UserProfileRequest;
import api.UserProfileResponse2;
import app.account2.User;
import app.charge.ChargeManager;
import app.charging.model.ChargingApi;
import app.charging.model.EnumRegistry.ResponseCode;
import app.charging.model.ErrorResponse;
import app.charging.model.WebServiceClient;
import app.password.DefaultPasswordValidator;
import app.state.SelectionHolder;
import app.booking.BookingManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import kotlin.Pair;

import ch.syvifen.syvifen.base.SyvifenApplication;

import java.util.List;

public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private final DefaultPasswordValidator checker;

    private final AccountManager authState;
    /**
     * Set only through setToken and cleared by clearSession; the request methods here do not read
     * it.
     */
    private String token;

    private SessionManager() {
        authState = AccountManager.INSTANCE;
        checker = new DefaultPasswordValidator();
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    /**
     * Fetches the user profile and stores it on AccountManager; the token field is left unchanged.
     */
    public void refreshToken(Runnable finisher) {
        WebServiceClient.runInBackground(() -> fetchAuthToken(finisher));
    }

    /**
     * Perform logout remotely and locally.
     *
     * @param finisher A runnable to be run once the operation is complete.
     */
    public void logout(Runnable finisher) {
        WebServiceClient.runInBackground(() -> logoutRemote(finisher));
    }

    /**
     * Clear the local session only.
     */
    public void clearSession() {
        // Auth flags are cleared first, then the saved credentials are overwritten with a null
        // email and password pair.
        authState.setLoggedIn(false);
        authState.setCurrentUser(null);
        token = null;

        CredentialStore.instance.saveCredentials(new Pair<>(null, null));

        final ChargeManager mgr = ChargeManager.getInstance();
        final BookingManager bookings = BookingManager.getInstance();
        mgr.setSession(null);
        // The session is cleared before a new status fetch is scheduled, so listeners see no
        // session even if that fetch returns early.
        mgr.refreshStatus();

        bookings.setActiveBooking(null);
        bookings.reset();

        // The second selection may be absent; it is cleared only when present.
        if (SelectionHolder.getInstance().getSecondSelection() != null) {
            SelectionHolder.getInstance().getSecondSelection().clear();
        }

        // Broadcast last, after every manager is reset, so receivers observe the logged-out state.
        final Intent intent = new Intent("ch.syvifen.syvifen.ACTION_USER_AUTHENTICATED");
        LocalBroadcastManager.getInstance(SyvifenApplication.getAppContext()).sendBroadcast(intent);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void startSession(User user, Boolean remember, Runnable finisher) {
        WebServiceClient.runInBackground(() -> startSessionWith(user, remember, finisher));
    }

    /**
     * Only the validity flag of the validator's result is returned; the reasons list is handed to
     * the validator as is.
     */
    public boolean isAuthorized(String regex, List<String> reasons) {
        return checker.validate(regex, reasons).isValid();
    }

    public void registerPushToken(String token) {
        // A null or empty token sends nothing and logs nothing.
        if (token != null && token.length() > 0) {
            // Client and request are built on the caller's thread; only the network call runs in
            // the background.
            final ChargingApi wsClient = new WebServiceClient();

            final PushRegistrationRequest tokenRegistrationRequest = new PushRegistrationRequest();
            tokenRegistrationRequest.setPushToken(token);
            tokenRegistrationRequest.setAndroid(true);

            WebServiceClient.runInBackground(() -> updatePushToken(wsClient, tokenRegistrationRequest, token));
        }
    }

    /**
     * Fetches the user profile synchronously and stores it on success.
     *
     * @param finisher A runnable to be run once the operation is complete.
     */
    private void fetchAuthToken(Runnable finisher) {
        final AuthenticatedRequestSecondary request = new AuthenticatedRequestSecondary();
        final WebServiceClient wsClient = new WebServiceClient();

        final UserProfileResponse2 response = wsClient.fetchUserProfileInformation(request);
        // The profile is replaced only on an OK response; the finisher runs in every case.
        if (response != null && response.getErrorCode() == ResponseCode.OK.code) {
            authState.setCurrentUser(response.getUserProfileInformation());
        }

        if (finisher != null) {
            finisher.run();
        }
    }

    /**
     * Logout remotely and locally.
     *
     * @param finisher A runnable to be run once the operation is complete.
     */
    private void logoutRemote(Runnable finisher) {
        final LogoutRequest request = new LogoutRequest();
        final WebServiceClient wsClient = new WebServiceClient();

        // The response is not checked, so the local session is cleared even when the remote logout
        // fails.
        wsClient.logout(request);
        clearSession();

        if (finisher != null) {
            finisher.run();
        }
    }

    private void startSessionWith(User user, Boolean remember, Runnable finisher) {
        final UserProfileRequest request = new UserProfileRequest();
        request.setUserProfileInformation(user);

        final WebServiceClient server = new WebServiceClient();
        final ErrorResponse r = server.setUserProfileInformation(request);
        // The new profile is stored locally only after the server accepts it with OK.
        if (r != null && r.getErrorCode() == ResponseCode.OK.code) {
            authState.setCurrentUser(user);

            // remember is unboxed here, so callers must pass a non-null Boolean; the saved
            // password comes from AccountManager, not from user.
            if (remember) {
                CredentialStore.instance.saveCredentials(new Pair<>(user.getEmailAddress(), AccountManager.INSTANCE.getPassword()));
            }
        }

        if (finisher != null) {
            finisher.run();
        }
    }

    private static void updatePushToken(ChargingApi wsClient, PushRegistrationRequest tokenRegistrationRequest, String token) {
        final ErrorResponse r = wsClient.updatePushToken(tokenRegistrationRequest);
        if (r != null && r.getErrorCode() == ResponseCode.OK.code) {
            Log.d("FirebasePush", "updated push token");
        } else {
            // A null response is logged as Failed: null.
            Log.e("FirebasePush", "Failed: " + r);
        }
    }
}
