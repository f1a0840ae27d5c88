package crypto;

import android.content.Context;

/**
 * An abstract {@link CryptoService}. Extend this class to implement a certain encryption method.
 */
public abstract class CryptoService {
    private String keyAlias;

    /**
     * Create a new {@link CryptoService} instance.
     * @param context The {@link Context} the {@link CryptoService} should use.
     */
    public CryptoService(Context context) {
        // Derived from the runtime class, for example "RsaKeyStoreCryptoService-rsa-key". Renaming
        // a subclass changes the alias, so its existing key-store entry is no longer found.
        this.keyAlias = getClass().getSimpleName() + "-rsa-key";
    }

    /**
     * Encrypt the given {@code plainText} and return the cypher text.
     * @param plainText The string to encrypt
     * @return The encrypted string
     */
    public abstract String encrypt(String plainText);

    /**
     * Decrypt the given {@code cipherText} and return the cleartext.
     * @param cipherText The string to decrypt
     * @return The decrypted string
     */
    public abstract String decrypt(String cipherText);

    /**
     * Get the key alias for this encryption method. The key alias can be used to generate a key, or
     * to retrieve a key from the key store.
     * @return The key alias
     */
    public String getKeyAlias() {
        return this.keyAlias;
    }

    /**
     * Get the name of this encryption method.
     * @return The name of this encryption method
     */
    public String getName() {
        // Persisted by CryptoManager as "cryptoServiceName". Renaming a subclass makes the stored
        // name unmatched, and its stored values are then cleared.
        return getClass().getSimpleName();
    }
}
