package account;

import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.charging.model.WebServiceClient;
import standin.AndroidKeyStoreStandIn;
import standin.BackendServer;

/** Starts the back-end stand-in and points the app at it through its own wsUrl setting. */
public final class StandInSupport {
    private StandInSupport() {
    }

    public static BackendServer start() {
        AndroidKeyStoreStandIn.install();
        BackendServer server = BackendServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("ch.syvifen.syvifen", Context.MODE_PRIVATE)
                .edit().putString("wsUrl", server.baseUrl()).commit();
        WebServiceClient.loadBaseUrl();
        return server;
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
