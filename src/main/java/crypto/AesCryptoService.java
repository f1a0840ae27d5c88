package crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * A {@link CryptoService} that uses AES.
 */
public class AesCryptoService extends CryptoService {
    /**
     * Static and shared by the singleton. The key lives in the "base_pref" file under
     * "encryption_bytes".
     */
    private static SharedPreferences preferences;
    private static byte[] keyBytes;
    private static AesCryptoService instance;

    /**
     * Create a new {@link AesCryptoService} instance.
     * @param context The {@link Context} the {@link AesCryptoService} should use.
     */
    private AesCryptoService(Context context) {
        super(context);
        // Load the stored key, or create one if there is none yet
        preferences = context.getSharedPreferences("base_pref", Context.MODE_PRIVATE);
        // The key is decoded with NO_PADDING, the same flag createKey uses to store it. Changing
        // either side alone makes the stored key unreadable.
        if (preferences.getString("encryption_bytes", null) != null) {
            keyBytes = Base64.decode(preferences.getString("encryption_bytes", null),
                    Base64.NO_PADDING);
        } else {
            createKey();
        }
    }

    /**
     * Create a new AES encryption key.
     */
    private void createKey() {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(getAlgorithm());
            // A 128-bit key is 16 bytes, which matches the 0..16 range encoded below. The 16 bytes
            // store as 22 Base64 characters without padding.
            keyGenerator.init(128, new SecureRandom());
            SecretKey secretKey = keyGenerator.generateKey();
            preferences.edit().putString("encryption_bytes",
                    Base64.encodeToString(secretKey.getEncoded(), 0, 16, Base64.NO_PADDING)).apply();
            // keyBytes is re-read from preferences, so it always equals what the constructor
            // decodes on later starts. apply updates the in-memory preferences at once, so the new
            // value is visible here.
            keyBytes = Base64.decode(preferences.getString("encryption_bytes", null),
                    Base64.NO_PADDING);
            // A new key is created, so any stored "cryptoBytes" entry is removed.
            if (preferences.getString("cryptoBytes", null) != null) {
                preferences.edit().remove("cryptoBytes").apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a singleton AesCryptoService instance.
     * @param context A Context
     * @return A singleton AesCryptoService instance
     */
    public static AesCryptoService getInstance(Context context) {
        if (instance == null) {
            instance = new AesCryptoService(context);
        }

        return instance;
    }

    /**
     * Check whether this encryption method is supported on the device or not.
     * @return This encryption method is supported on the device or not.
     */
    public static boolean isSupported() {
        // Always true, so AES is the last choice in CryptoServiceRegistry and the registry is
        // never left empty.
        return true;
    }

    /**
     * Decrypt the given {@code string}.
     * @param string The string to decrypt.
     * @return The decrypted string.
     */
    @Override
    public String decrypt(String string) {
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, getAlgorithm());
        try {
            Cipher cipher = Cipher.getInstance(getAlgorithm());
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            // The input must be Base64 with NO_PADDING, as produced by encrypt.
            byte[] enCodeFormat = Base64.decode(string, Base64.NO_PADDING);
            byte[] cipherText = cipher.doFinal(enCodeFormat);
            return new String(cipherText, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null on any failure, such as malformed Base64 or data encrypted under another
        // key.
        return null;
    }

    /**
     * Encrypt the given {@code string}.
     * @param string The string to encrypt.
     * @return The encrypted string.
     */
    @Override
    public String encrypt(String string) {
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, getAlgorithm());
        try {
            Cipher cipher = Cipher.getInstance(getAlgorithm());
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] plainText = string.getBytes("UTF-8");
            byte[] cipherText = cipher.doFinal(plainText);
            // Encoded with NO_PADDING to match the decode step in decrypt.
            return Base64.encodeToString(cipherText, Base64.NO_PADDING);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null on any failure. CryptoManager.putEncrypted then stores null for the key.
        return null;
    }

    /**
     * Get the algorithm this {@link CryptoService} uses.
     * @return The algorithm this {@link CryptoService} uses.
     */
    public String getAlgorithm() {
        return KeyProperties.KEY_ALGORITHM_AES;
    }
}
