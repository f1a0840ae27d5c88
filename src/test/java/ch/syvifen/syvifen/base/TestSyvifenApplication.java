package ch.syvifen.syvifen.base;

import android.content.Context;

import standin.AndroidKeyStoreStandIn;
import standin.BackendServer;

/**
 * The app as Robolectric starts it in every test that keeps the manifest's application (Robolectric takes this
 * Test-prefixed class by its name): the device's key store is the stand-in before the app's crypto code first asks for
 * it, and the app's own wsUrl setting points at the back-end stand-in before the app reads it.
 */
public class TestSyvifenApplication extends SyvifenApplication {
    public static final BackendServer backend = BackendServer.start();

    @Override
    public void onCreate() {
        AndroidKeyStoreStandIn.install();
        getSharedPreferences("ch.syvifen.syvifen", Context.MODE_PRIVATE).edit().putString("wsUrl", backend.baseUrl()).commit();
        super.onCreate();
    }
}
