package crypto;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A {@link CryptoManager} automatically chooses a {@link CryptoService} it uses to encrypt and
 * decrypt, and takes care of updating this {@link CryptoService} if appropriate.
 */
public class CryptoManager {
    /**
     * The Context from the first getInstance call is kept for the life of the singleton.
     */
    private Context context;
    private CryptoService service;
    private static CryptoManager instance;

    /**
     * Create a new {@link CryptoManager} instance.
     * @param context The {@link Context} the {@link CryptoManager} should use.
     */
    private CryptoManager(Context context) {
        this.context = context;

        // The service name is stored unencrypted in "crypto_pref" under "cryptoServiceName". It is
        // null on first use.
        String serviceName = getServiceName();
        service = null;
        if (serviceName != null) {
            service = CryptoServiceRegistry.getInstance(context).findByName(serviceName);
        }
        // If the stored service is valid but not the default one, the stored values are migrated
        // to the default service.
        // Otherwise, the stored values are cleared and the default service is used.
        if (service != null && isSupported(service)) {
            CryptoService defaultService = CryptoServiceRegistry.getInstance(context).getDefault();
            if (service != defaultService) {
                migrateService(defaultService);
            }
        } else {
            // Values written by an unknown or unsupported service cannot be read by the default
            // one, so they are dropped. The name entry is kept and overwritten below.
            clearPreferences();
            service = null;
        }
        if (service == null) {
            // Never null: the registry always holds at least AesCryptoService, whose isSupported
            // always returns true.
            service = CryptoServiceRegistry.getInstance(context).getDefault();
            setServiceName(service.getName());
        }
    }

    /**
     * Returns a singleton CryptoManager instance.
     * @param context A Context
     * @return A singleton CryptoManager instance
     */
    public static CryptoManager getInstance(Context context) {
        // Later calls ignore their Context and return the instance built with the first one.
        if (instance == null) {
            instance = new CryptoManager(context);
        }

        return instance;
    }

    /**
     * Returns {@code true} if the given {@link CryptoService} is supported on the device.
     * @param service The {@link CryptoService}
     * @return Whether the given {@link CryptoService} is supported on the device
     */
    private boolean isSupported(CryptoService service) {
        // Any other CryptoService subclass counts as unsupported, so its stored values are cleared
        // at startup.
        if (service instanceof RsaKeyStoreCryptoService) {
            return RsaKeyStoreCryptoService.isSupported();
        } else if (service instanceof LegacyRsaKeyStoreCryptoService) {
            return LegacyRsaKeyStoreCryptoService.isSupported();
        } else if (service instanceof AesCryptoService) {
            return AesCryptoService.isSupported();
        }

        return false;
    }

    /**
     * Remove everything from the password preferences, but keep the {@link CryptoService} name.
     */
    private void clearPreferences() {
        // Every key except the service name is removed, because only the name stays meaningful
        // without the old service.
        for (String key : getAllPreferences().keySet()) {
            if (!key.equals("cryptoServiceName")) {
                removePreference(key);
            }
        }
    }

    /**
     * Get all password preferences.
     * @return All password preferences.
     */
    private Map<String, ?> getAllPreferences() {
        return context.getSharedPreferences("crypto_pref", Context.MODE_PRIVATE).getAll();
    }

    /**
     * Get the preference value for the given {@code key} and the given default {@code value}.
     * @param key The key
     * @param value The default value
     * @return The preference value for the given {@code key} and the given default {@code value}
     */
    private String getPreference(String key, String value) {
        return context.getSharedPreferences("crypto_pref", Context.MODE_PRIVATE)
                .getString(key, value);
    }

    /**
     * Put the given {@code value} for the given {@code key}.
     * @param key The key
     * @param value The value
     */
    private void putPreference(String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("crypto_pref",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Migrate the current {@link CryptoService} to the given {@link CryptoService}.
     * @param service The new {@link CryptoService}
     */
    private void migrateService(CryptoService service) {
        // Every value is decrypted with the old service before this.service changes. After the
        // switch, the old ciphertext can no longer be read. A value that fails to decrypt becomes
        // null and is removed on re-encryption.
        Map<String, ?> map = getAllPreferences();
        Map<String, String> entries = new HashMap<>();
        for (String key : map.keySet()) {
            if (!key.equals("cryptoServiceName")) {
                entries.put(key, getDecrypted(key));
            }
        }
        // The service name is written only after all values have been read with the old service.
        this.service = service;
        setServiceName(service.getName());
        for (String key : entries.keySet()) {
            if (!key.equals("cryptoServiceName")) {
                putEncrypted(key, entries.get(key));
            }
        }
    }

    /**
     * Get the current {@link CryptoService}'s name.
     * @return The current {@link CryptoService}'s name.
     */
    public String getServiceName() {
        return getPreference("cryptoServiceName", null);
    }

    /**
     * Get and decrypt the value for the given {@code key}.
     * @param key The key
     * @return The decrypted value for the given {@code key}
     */
    public String getDecrypted(String key) {
        // Returns null both when the key is absent and when decryption fails.
        String value = getPreference(key, null);
        if (value != null) {
            return service.decrypt(value);
        }

        return null;
    }

    /**
     * Remove the value for the given {@code key}.
     * @param key The key
     */
    public void removePreference(String key) {
        context.getSharedPreferences("crypto_pref", Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * Encrypt and put the given {@code value} for the given {@code key}.
     * @param key The key
     * @param value The value
     */
    public void putEncrypted(String key, String value) {
        // A null value removes the key instead of storing it. If encrypt itself returns null,
        // putString treats that like a remove.
        if (value != null) {
            putPreference(key, service.encrypt(value));
        } else {
            removePreference(key);
        }
    }

    /**
     * Set the current {@link CryptoService} name.
     * @param name The name
     */
    public void setServiceName(String name) {
        // Stored in plain text so the service can be identified before any decryption.
        // clearPreferences and migrateService both skip this key.
        putPreference("cryptoServiceName", name);
    }
}
