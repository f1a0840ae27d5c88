/*
 * Holds one process-wide session object that exposes a token; getInstance creates it on the first
 * call and returns that same object on every later call.
 */
package app.state;

import java.util.concurrent.atomic.AtomicBoolean;

import app.account2.ChargingStation;

public class AppSession {
    private static AppSession instance;

    private String token;

    private AppSession() {
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    public static AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void onMessage(ChargingStation station) {

    }
}
