package app.charging.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import account.StandInApplication;
import account.StandInSupport;
import api.AuthenticatedRequestSecondary;
import api.DeviceRegistrationRequest;
import api.MapSearchRequest;
import api.MapSearchResponse;
import api.UserProfileResponse;
import api.UserProfileUpdateRequest;
import app.account.AccountManager;
import app.account2.ChargingStation;
import app.account2.User;
import app.session.SessionManager;
import ch.syvifen.syvifen.base.activities.ChangePasswordActivity;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.GlobalScope;
import standin.BackendServer;

/** Against the back-end stand-in, with the key store stand-in installed before the app starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class WebServiceClientTest {
    private final WebServiceClient client = new WebServiceClient();
    private BackendServer server;

    @Before
    public void startBackEnd() {
        server = StandInSupport.start();
    }

    @After
    public void stopBackEndLoggedOut() {
        // Logged out again before the server stops, so the next test starts with no stored
        // credentials.
        SessionManager.getInstance().clearSession();
        StandInSupport.stop(server);
    }

    @Test
    public void registersRefusesAWrongPasswordWithTheServersMessageThenLogsInAndSendsTheStoredCredentials() {
        // With no session, the requests below carry no stored credentials.
        SessionManager.getInstance().clearSession();
        Robolectric.buildActivity(ChangePasswordActivity.class).setup();
        User user = new User();
        user.setEmailAddress("dana@example.org");
        user.setFirstname("Dana");
        UserProfileUpdateRequest registration = new UserProfileUpdateRequest();
        registration.setNewPassword("secret-1");
        registration.setUserProfile(user);
        // The server answers the new account with OK.
        assertEquals(EnumRegistry.ResponseCode.OK.code, client.registerUser(registration).getErrorCode());

        DeviceRegistrationRequest wrongLogin = new DeviceRegistrationRequest();
        wrongLogin.setUsername("dana@example.org");
        wrongLogin.setPassword("secret-2");
        UserProfileResponse refused = client.login(wrongLogin);
        // The wrong password gets the authentication error code and the server's own message to
        // display.
        assertEquals(EnumRegistry.ResponseCode.AUTHENTICATION_ERROR.code, refused.getErrorCode());
        assertEquals("Wrong email or password.", refused.getMessageToDisplay());
        // Without a login, the profile fetch is refused with the same code.
        assertEquals(EnumRegistry.ResponseCode.AUTHENTICATION_ERROR.code,
                client.fetchUserProfileInformation(new AuthenticatedRequestSecondary()).getErrorCode());

        // Starts the login in the global coroutine scope and returns at once with a Deferred.
        Deferred<?> login = AccountManager.INSTANCE.loginAsync(GlobalScope.INSTANCE, "dana@example.org", "secret-1", null);
        StandInSupport.await(login::isCompleted); // its observers have stored the credentials
        assertTrue(AccountManager.INSTANCE.isLoggedIn());
        // The request names no one: the client adds the credentials that the login stored through the key store.
        assertEquals("Dana", client.fetchUserProfileInformation(new AuthenticatedRequestSecondary()).getUserProfileInformation().getFirstname());
    }

    @Test
    public void textSearchFindsTheTownsStationsAndCentresTheMapOnThem() {
        MapSearchRequest request = new MapSearchRequest();
        request.setRequestTypeId(EnumRegistry.MapMode.TEXT.code);
        // The search text is lowercase with its accent, while the stations' city reads "Genève".
        request.setSearchText("genève");
        request.setScreenWidth(400);
        request.setScreenHeight(700);
        MapSearchResponse response = client.getChargingStationsOnMap(request);
        // Exactly two stations match, and each must be in Genève.
        assertEquals(2, response.getChargingStations().size());
        for (ChargingStation station : response.getChargingStations()) assertEquals("Genève", station.getCity());
        // The first coordinate of the centre point must be 46.20, within 0.01.
        assertEquals(46.20, response.getMapCenterPoint().get(0), 0.01);
    }
}
