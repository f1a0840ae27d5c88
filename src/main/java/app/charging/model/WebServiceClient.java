/*
 * Sends each API call as a JSON POST to baseUrl plus the path mapped from the method name, then
 * parses the JSON reply into an NSDictionary. Static state is shared by all callers:
 * currentActivity, set through setCurrentActivity, is used for credentials, locale and on-screen
 * feedback, and baseUrl is moved to and from SharedPreferences under "wsUrl". load first stamps
 * the request with credentials, session id, language and package name, then serializes and posts
 * it. It stores any session id the server returns and shows any server message as an alert or a
 * snackbar. It returns the parsed dictionary, or null after any exception.
 */
package app.charging.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import ch.syvifen.syvifen.base.SyvifenApplication;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import api.EmptyRequest;
import api.ChangePasswordRequest;

import app.account.AccountManager;
import app.result.StringValidator;
import app.session.SessionManager;
import app.snackbar.SnackbarPresenter;
import app.ui.BaseActivity;
import app.util.HtmlKt;
import app.fetch.Request;

import com.dd.plist.NSDictionary;

import json.JsonValueReader;
import json.JsonValueWriter;

public class WebServiceClient extends ChargingApi {
    /**
     * Feedback is shown here, and it also gates request setup: while it is null, no credentials
     * are added and the language stays "en".
     */
    private static BaseActivity currentActivity;
    /**
     * Maps the method names passed to load onto relative paths. A name that is not in the map
     * makes the string concatenation in load produce the literal text null in the path.
     */
    private static final Map<String, String> endpoints = new HashMap<String, String>();
    public static String productionUrl = "https://mwsv3.example";
    public static String devUrl = "https://dev-mwsv3.example";
    public static String pprUrl = "https://ppr-mwsv3.example";
    /**
     * Starts as the production address. loadBaseUrl and saveBaseUrl move it to and from
     * preferences.
     */
    public static String baseUrl = productionUrl;

    static {
        endpoints.put("login", "api/V5/User/login");
        endpoints.put("logout", "api/V5/User/logOut");
        endpoints.put("getChargingStationsOnMap", "api/V5/ChargingStation/getChargingStationsOnMap");
        endpoints.put("getChargingStationsList", "api/V5/ChargingStation/getChargingStationsList");
        endpoints.put("getChargingStation", "api/V5/ChargingStation/getChargingStation");
        endpoints.put("getPricesGrid", "api/V5/ChargingStation/getPricesGrid");
        endpoints.put("setFavorites", "api/V5/ChargingStation/setFavorites");
        endpoints.put("getFavorites", "api/V5/ChargingStation/getFavorites");
        endpoints.put("startCharge", "api/V5/ChargingStation/startCharge");
        endpoints.put("stopCharge", "api/V5/ChargingStation/stopCharge");
        endpoints.put("getCurrentCharge", "api/V5/User/getCurrentCharge");
        endpoints.put("getPreviousChargeLogs", "api/V5/User/getPreviousChargeLogs");
        endpoints.put("setSettings", "api/V5/Setting/setSettings");
        endpoints.put("getSettings", "api/V5/Setting/getSettings");
        endpoints.put("enableEndOfChargeNotification", "api/V5/User/enableEndOfChargeNotification");
        endpoints.put("IsEndOfChargeNotificationEnabled", "api/V5/User/isEndOfChargeNotificationEnabled");
        endpoints.put("setUserProfileInformation", "api/V5/User/setUserProfileInformation");
        endpoints.put("getUserProfileInformation", "api/V5/User/getUserProfileInformation");
        endpoints.put("updatePushToken", "api/V5/User/updatePushToken");
        endpoints.put("getCountries", "api/V5/AppSettings/getCountries");
        endpoints.put("changePassword", "api/V5/User/changePassword");
        endpoints.put("book", "api/V5/Reservation/book");
        endpoints.put("cancelBooking", "api/V5/Reservation/cancelBooking");
        endpoints.put("getBookingConditions", "api/V5/Reservation/getBookingConditions");
        endpoints.put("getCurrentBookingPrice", "api/V5/Reservation/getCurrentBookingPrice");
        endpoints.put("getActiveBooking", "api/V5/Reservation/getActiveBooking");
        endpoints.put("getBookings", "api/V5/Reservation/getBookings");
        endpoints.put("updateCreditCard", "api/V5/User/updateCreditCard");
        endpoints.put("getCreditCardInfo", "api/V5/User/getCreditCardInfo");
        endpoints.put("addCredits", "api/V5/User/addCredits");
        endpoints.put("getWebServiceUrl", "api/V5/AppSettings/getWebServiceUrl");
        endpoints.put("validatePromoCode", "api/V5/User/validatePromoCode");
        endpoints.put("getNews", "api/V5/News/getNews");
        endpoints.put("getStates", "api/V5/AppSettings/getStates");
        endpoints.put("getNewsFilters", "api/V5/AppSettings/getNewsFilters");
        endpoints.put("sendPushNotification", "TestingController/sendPushNotification");
        endpoints.put("registerUser", "api/V6/Subscription/registerUser");
        endpoints.put("getSubscriptionPlans", "api/V5/Subscription/getSubscriptions");
        endpoints.put("getSubscriptionPlan", "api/V5/Subscription/getSubscription");
        endpoints.put("upgradePaths", "api/V5/Subscription/upgradePaths");
        endpoints.put("upgrade", "api/V5/Subscription/upgrade");
        endpoints.put("getAppBrandings", "api/V5/Setting/getAppBrandings");
        endpoints.put("getOperatorEmpConfig", "api/V5/Setting/getOperatorEmpConfig");
    }

    /**
     * Runs only the first runnable it is given, on AsyncTask's background thread.
     */
    private static class TaskRunner extends AsyncTask<Runnable, Void, Void> {
        @Override
        protected Void doInBackground(Runnable... runnables) {
            runnables[0].run();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * AsyncTask.execute(Runnable) hands the runnable to AsyncTask's default serial executor, so
     * work sent this way runs one task at a time on a background thread.
     */
    public static void runInBackground(final Runnable runnable) {
        final TaskRunner runner = new TaskRunner();
        AsyncTask.execute(runnable);
    }

    public static void loadBaseUrl() {
        SharedPreferences prefs = SyvifenApplication.getAppContext().getSharedPreferences("ch.syvifen.syvifen", Context.MODE_PRIVATE);
        // Falls back to the production address when nothing has been saved.
        String wsUrl = prefs.getString("wsUrl", productionUrl);
        baseUrl = wsUrl;
    }

    private static void showRequestFailed() {
        // Called only on the UI thread after a failed request. It hands the snackbar presenter to
        // the activity's register call.
        currentActivity.register(SnackbarPresenter.INSTANCE);
    }

    private static void showMessage(CharSequence message) {
        currentActivity.showAlertOnUiThread(null, message);
    }

    public static void saveBaseUrl() {
        SharedPreferences prefs = SyvifenApplication.getAppContext().getSharedPreferences("ch.syvifen.syvifen", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("wsUrl", baseUrl);
        // commit writes synchronously and returns a success flag, which is not checked here.
        editor.commit();
    }

    public static void setCurrentActivity(BaseActivity activity) {
        currentActivity = activity;
    }

    private void showMessageOnUi(final CharSequence message) {
        // Messages are shown only while the activity is at least STARTED; otherwise they are
        // dropped.
        if (currentActivity != null && currentActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            currentActivity.runOnUiThread(() -> showMessage(message));
        }
    }

    @Override
    public NSDictionary load(final Request request, final String method) {
        // Every request given to load must be a SessionRequest. Any other type throws
        // ClassCastException here, before the try block.
        SessionRequest request2 = (SessionRequest) request;

        // set credentials
        if (currentActivity != null) {
            // Credentials are added only when an activity is set, the user is logged in and the
            // request is not an EmptyRequest.
            if (AccountManager.INSTANCE.isLoggedIn()) {
                if (!(request instanceof EmptyRequest)) {
                    request2.setUsername(AccountManager.INSTANCE.getUsername());

                    // do not set password for changePassword call
                    if (!(request instanceof ChangePasswordRequest)) {
                        request2.setPassword(AccountManager.INSTANCE.getPassword());
                    }

                    // The stored session token goes with each authenticated request, and a new one
                    // from a response replaces it further down.
                    request2.setSessionId(SessionManager.getInstance().getToken());
                }
            }
        }

        String language = "en";
        if (currentActivity != null) {
            Locale locale = currentActivity.getResources().getConfiguration().locale;
            // Builds a tag such as "fr-CH". A locale without a country gives just "fr-", because
            // getCountry returns an empty string.
            language = locale.getLanguage() + "-" + locale.getCountry();
        }

        // language
        request2.setLanguage(language);

        request2.setApplicationVersionId(SyvifenApplication.getAppPackageName());

        String urlString = baseUrl + "/" + endpoints.get(method);

        NSDictionary response = null;
        // The body is serialized once, and the same bytes are both sent and measured for the log.
        byte[] postBytes = new JsonValueWriter().toBytes(request.fetch());

        String postString = new String(postBytes, StandardCharsets.UTF_8);

        Log.i(String.format("ws post (%s)", method), "url : " + urlString);
        Log.i(String.format("ws post (%s)", method), postString.length() + " bytes");

        OutputStream postOutputStream = null;
        InputStream stream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Connecting and reading each get up to 60 s before an exception ends the call.
            urlConnection.setConnectTimeout(60000);
            urlConnection.setReadTimeout(60000);
            // Enabling output makes HttpURLConnection send a POST.
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            postOutputStream = urlConnection.getOutputStream();
            IOUtils.write(postBytes, postOutputStream);
            // The body stream is closed before the response is read. The finally block closes it
            // again, which closeQuietly tolerates.
            IOUtils.closeQuietly(postOutputStream);

            // For HTTP error statuses HttpURLConnection throws an IOException here, so those calls
            // end in the failure branch and return null.
            stream = urlConnection.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            IOUtils.copy(stream, buf);
            IOUtils.closeQuietly(stream);
            // The reply is buffered whole so its length can be logged before it is parsed from
            // memory.
            byte[] buffer = buf.toByteArray();
            Log.i(String.format("ws response (%s)", method), "(" + buffer.length + ")");

            stream = new ByteArrayInputStream(buffer);
            // If the parsed value is not a dictionary, the cast throws and the generic catch
            // returns null.
            response = (NSDictionary) new JsonValueReader().read(stream);

            // A null result means the reply has no error block, and the dictionary is returned as
            // it is.
            ErrorResponse errorResponse = ErrorResponse.fromResponse(response);
            if (errorResponse != null) {
                // The session id is stored before any message handling, so it is kept whether or
                // not a message is shown.
                if (errorResponse.getSessionId() != null) {
                    SessionManager.getInstance().setToken(errorResponse.getSessionId());
                }

                // Without a message to display, the response is returned silently, whatever its
                // code.
                if (!StringValidator.INSTANCE.isNotBlank(errorResponse.messageToDisplay)) {
                    return response;
                }

                // Failed registerUser and changePassword calls show their message in an alert
                // dialog. Every other message, including one on an OK reply, goes to a snackbar.
                if (method.equalsIgnoreCase("registerUser") && (errorResponse.errorCode != EnumRegistry.ResponseCode.OK.code)) {
                    showMessageOnUi(HtmlKt.toSpanned(errorResponse.getMessageToDisplay()));
                    return response;
                } else if (method.equalsIgnoreCase("changePassword") && (errorResponse.errorCode != EnumRegistry.ResponseCode.OK.code)) {
                    showMessageOnUi(HtmlKt.toSpanned(errorResponse.getMessageToDisplay()));
                    return response;
                } else {
                    if (currentActivity != null && currentActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        // The activity is copied into a local so the lambda uses the one just
                        // checked, even if setCurrentActivity changes the field before it runs.
                        final BaseActivity activity = currentActivity;
                        activity.runOnUiThread(() -> SnackbarPresenter.INSTANCE.showMessage(activity, HtmlKt.toSpanned(errorResponse.messageToDisplay)));
                    }
                    return response;
                }
            }
            return response;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.e(String.format("ws response (%s)", method), "-", e);
            if (currentActivity != null && currentActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                currentActivity.runOnUiThread(() -> showRequestFailed());
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(String.format("ws response (%s)", method), "-", e);
            if (currentActivity != null && currentActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                currentActivity.runOnUiThread(() -> showRequestFailed());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.e(String.format("ws response (%s)", method), "-", e1);
            if (currentActivity != null && currentActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                currentActivity.runOnUiThread(() -> showRequestFailed());
            }
        } finally {
            // Runs on every path. closeQuietly skips null streams and swallows errors, and stream
            // may be the in-memory copy by now.
            IOUtils.closeQuietly(postOutputStream);
            IOUtils.closeQuietly(stream);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // Reached only after one of the exceptions was caught.
        return null;
    }
}
