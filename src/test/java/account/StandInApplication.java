package account;

import android.content.Context;

import ch.syvifen.syvifen.base.SyvifenApplication;
import standin.AndroidKeyStoreStandIn;
import standin.BackendServer;

/**
 * The app started against the stand-ins: the device's key store stand-in is installed and the
 * back-end stand-in runs before the app's own start, which reads its address from the wsUrl setting.
 */
public class StandInApplication extends SyvifenApplication {
    static BackendServer server;

    @Override
    public void onCreate() {
        AndroidKeyStoreStandIn.install();
        server = BackendServer.start();
        getSharedPreferences("ch.syvifen.syvifen", Context.MODE_PRIVATE).edit().putString("wsUrl", server.baseUrl()).commit();
        super.onCreate();
    }
}
