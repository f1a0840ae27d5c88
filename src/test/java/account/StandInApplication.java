package account;

import ch.syvifen.syvifen.base.SyvifenApplication;
import standin.AndroidKeyStoreStandIn;

/** The app with the device's key store stand-in installed before the app's own start. */
public class StandInApplication extends SyvifenApplication {
    @Override
    public void onCreate() {
        AndroidKeyStoreStandIn.install();
        super.onCreate();
    }
}
