package crypto;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

/**
 * A {@link CryptoService} that uses the Android Key Store facility and RSA.
 */
public class LegacyRsaKeyStoreCryptoService extends CryptoService {
    /**
     * There is one instance per process, so the alias lookup in the constructor runs at most once.
     */
    private static LegacyRsaKeyStoreCryptoService instance;

    /**
     * Create a new {@link LegacyRsaKeyStoreCryptoService} instance.
     * @param context The {@link Context} the {@link LegacyRsaKeyStoreCryptoService} should use.
     */
    private LegacyRsaKeyStoreCryptoService(Context context) {
        super(context);

        // Create the KeyStore entry if it does not exist yet
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android key store needs no stream or password, so load takes null.
            keyStore.load(null);
            // The key is created only when the alias is absent, so the same key serves every later
            // run. Failures are only printed, and encrypt and decrypt then return null.
            if (keyStore.getEntry(getKeyAlias(), null) == null) {
                createKey(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create a new RSA encryption key.
     */
    private void createKey(Context context) {
        try {
            // Holds the current time, used as the certificate start date.
            Calendar certificateSerialNumber = Calendar.getInstance();
            Calendar certificateEndDate = Calendar.getInstance();
            // The certificate ends 25 years after the key is created.
            certificateEndDate.add(Calendar.YEAR, 25);
            KeyPairGenerator keyPairGenerator =
                    KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA,
                                                 "AndroidKeyStore");

            // KeyPairGeneratorSpec is the pre-API-23 way to generate key-store keys and needs a
            // Context.
            keyPairGenerator.initialize(
                    new KeyPairGeneratorSpec.Builder(context)
                            .setAlias(getKeyAlias())
                            .setSubject(new X500Principal("CN=charging.example, " +
                                                                  "O=Android Authority"))
                            .setSerialNumber(BigInteger.ONE)
                            .setStartDate(certificateSerialNumber.getTime())
                            .setEndDate(certificateEndDate.getTime())
                            .build());

            keyPairGenerator.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a singleton LegacyRsaKeyStoreCryptoService instance.
     * @param context A Context
     * @return A singleton LegacyRsaKeyStoreCryptoService instance
     */
    public static LegacyRsaKeyStoreCryptoService getInstance(Context context) {
        if (instance == null) {
            instance = new LegacyRsaKeyStoreCryptoService(context);
        }

        return instance;
    }

    /**
     * Check whether this encryption method is supported on the device or not.
     * @return This encryption method is supported on the device or not.
     */
    public static boolean isSupported() {
        // The Android key store is available from API 18. This service is the default only when
        // the API-23 service is not supported.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Decrypt the given {@code string}.
     * @param string The string to decrypt.
     * @return The decrypted string.
     */
    @Override
    public String decrypt(String string) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            // The private key stays in the key store and only a handle is returned. A missing
            // alias leads to a failure inside the try, and decrypt returns null.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(getKeyAlias(), null);

            Cipher cipher = Cipher.getInstance(getAlgorithm());
            // PKCS#1 v1.5 padding takes no extra parameters, unlike the OAEP variant.
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // DEFAULT matches the encoding in encrypt.
            byte[] enCodeFormat = Base64.decode(string, Base64.DEFAULT);
            byte[] cipherText = cipher.doFinal(enCodeFormat);
            return new String(cipherText, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Encrypt the given {@code string}.
     * @param string The string to encrypt.
     * @return The encrypted string.
     */
    @Override
    public String encrypt(String string) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)
                                                               keyStore.getEntry(getKeyAlias(),
                                                                                 null);

            // Encrypts with the certificate's public key. With a 2048-bit key, PKCS#1 v1.5 allows
            // at most 256 − 11 = 245 bytes of UTF-8 input, and longer input makes encrypt return
            // null.
            RSAPublicKey publicKey = (RSAPublicKey) privateKeyEntry.getCertificate().getPublicKey();

            // Encryption names the "AndroidOpenSSL" provider, while decryption lets the platform
            // pick one for the key-store private key. Both must use the padding returned by
            // getAlgorithm.
            Cipher cipher = Cipher.getInstance(getAlgorithm(), "AndroidOpenSSL");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] plainText = string.getBytes("UTF-8");
            byte[] cipherText = cipher.doFinal(plainText);
            return Base64.encodeToString(cipherText,Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null on any failure, including a missing key-store entry or oversized input.
        return null;
    }

    /**
     * Get the algorithm this {@link CryptoService} uses.
     * @return The algorithm this {@link CryptoService} uses.
     */
    public String getAlgorithm() {
        // Builds "RSA/ECB/PKCS1Padding". The same string is used for both directions.
        return KeyProperties.KEY_ALGORITHM_RSA + "/" + KeyProperties.BLOCK_MODE_ECB + "/" +
                       KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1;
    }
}
