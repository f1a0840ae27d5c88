package crypto;

import android.content.Context;

import java.util.ArrayList;

/**
 * A {@link CryptoServiceRegistry} provides the default {@link CryptoService} for this device, and
 * it can retrieve an arbitrary {@link CryptoService} by given name.
 */
public class CryptoServiceRegistry {
    private ArrayList<CryptoService> services;
    private static CryptoServiceRegistry instance;

    /**
     * Create a new {@link CryptoServiceRegistry} instance.
     * @param context The {@link Context} the {@link CryptoServiceRegistry} should use.
     */
    private CryptoServiceRegistry(Context context) {
        // Holds every service supported on this device; the first one is the default.
        this.services = new ArrayList<>();

        // Add all supported services in order of preference: RSA, then legacy RSA, then AES.
        if (RsaKeyStoreCryptoService.isSupported()) {
            services.add(RsaKeyStoreCryptoService.getInstance(context));
        }
        if (LegacyRsaKeyStoreCryptoService.isSupported()) {
            services.add(LegacyRsaKeyStoreCryptoService.getInstance(context));
        }
        if (AesCryptoService.isSupported()) {
            services.add(AesCryptoService.getInstance(context));
        }
    }

    /**
     * Returns a singleton CryptoServiceRegistry instance.
     * @param context A Context
     * @return A singleton CryptoServiceRegistry instance
     */
    public static CryptoServiceRegistry getInstance(Context context) {
        // The Context from the first call is used to build the services. Later Contexts are
        // ignored.
        if (instance == null) {
            instance = new CryptoServiceRegistry(context);
        }

        return instance;
    }

    /**
     * Find {@link CryptoService} by name.
     * @param name The name of the {@link CryptoService} to find
     * @return The {@link CryptoService} instance for the given name, or {@code null} if no
     * {@link CryptoService} was found for this name
     */
    public CryptoService findByName(String name) {
        for (CryptoService s : services) {
            // Names are matched case-insensitively. A null name matches nothing.
            if (s.getName().equalsIgnoreCase(name)) {
                return s;
            }
        }

        return null;
    }

    /**
     * Get the default {@link CryptoService}.
     * @return The default {@link CryptoService}
     */
    public CryptoService getDefault() {
        if (services.size() > 0) {
            return services.get(0);
        }

        // Returns null only when no service was added.
        return null;
    }
}
