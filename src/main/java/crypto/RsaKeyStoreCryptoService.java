package crypto;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.security.auth.x500.X500Principal;

/**
 * A {@link CryptoService} that uses the Android Key Store facility and RSA.
 */
public class RsaKeyStoreCryptoService extends CryptoService {
    /**
     * There is one instance per process, so the key-store check in the constructor runs at most
     * once.
     */
    private static RsaKeyStoreCryptoService instance;

    /**
     * Create a new {@link RsaKeyStoreCryptoService} instance.
     * @param context The {@link Context} the {@link RsaKeyStoreCryptoService} should use.
     */
    private RsaKeyStoreCryptoService(Context context) {
        super(context);

        // Create the KeyStore entry if it does not exist yet
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android key store needs no stream or password, so load takes null.
            keyStore.load(null);
            // The key is created only when the alias is absent, so values encrypted in earlier
            // runs stay decryptable. Failures are only printed, and encrypt and decrypt then
            // return null.
            if (keyStore.getEntry(getKeyAlias(), null) == null) {
                createKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create a new RSA encryption key.
     */
    private void createKey() {
        try {
            // Holds the current time, which becomes the certificate's not-before date.
            Calendar certificateSerialNumber = Calendar.getInstance();
            Calendar certificateEndDate = Calendar.getInstance();
            // The certificate is valid for 25 years. A key created now expires at the same moment
            // 25 years later.
            certificateEndDate.add(Calendar.YEAR, 25);
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_RSA,"AndroidKeyStore");

            keyPairGenerator.initialize(
                new KeyGenParameterSpec.Builder(getKeyAlias(),
                                                KeyProperties.PURPOSE_DECRYPT |
                                                          KeyProperties.PURPOSE_ENCRYPT)
                    .setCertificateSubject(new X500Principal("CN=charging.example, " +
                                                                     "O=Android Authority"))
                    .setCertificateSerialNumber(BigInteger.ONE)
                    .setCertificateNotBefore(certificateSerialNumber.getTime())
                    .setCertificateNotAfter(certificateEndDate.getTime())
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .build());

            // The key pair is stored under the alias inside the key store. The return value is not
            // needed.
            keyPairGenerator.generateKeyPair();
        } catch (Exception e) {
            Log.e("GMF-SEC",  e.getLocalizedMessage() + " " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns a singleton RsaKeyStoreCryptoService instance.
     * @param context A Context
     * @return A singleton RsaKeyStoreCryptoService instance
     */
    public static RsaKeyStoreCryptoService getInstance(Context context) {
        if (instance == null) {
            instance = new RsaKeyStoreCryptoService(context);
        }

        return instance;
    }

    /**
     * Check whether this encryption method is supported on the device or not.
     * @return This encryption method is supported on the device or not.
     */
    public static boolean isSupported() {
        // KeyGenParameterSpec requires API 23, so earlier devices fall back to the legacy service.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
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

            PrivateKey privateKey = (PrivateKey) keyStore.getKey(getKeyAlias(), null);
            // encrypt and decrypt pass this same explicit spec: SHA-256 as the OAEP digest, MGF1
            // with SHA-1. The MGF1 digest therefore does not depend on provider defaults.
            OAEPParameterSpec oaepParams = new OAEPParameterSpec("SHA-256", "MGF1",
                                                                 new MGF1ParameterSpec("SHA-1"),
                                                                 PSource.PSpecified.DEFAULT);

            Cipher cipher = Cipher.getInstance(getAlgorithm());
            cipher.init(Cipher.DECRYPT_MODE, privateKey, oaepParams);
            // DEFAULT matches the encoding used in encrypt. The line breaks that encoding
            // inserts are ignored when decoding.
            byte[] enCodeFormat = Base64.decode(string, Base64.DEFAULT);
            byte[] cipherText = cipher.doFinal(enCodeFormat);
            return new String(cipherText, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null on any failure, including a missing key-store entry.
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

            // Encrypts with the certificate's public key. With the default 2048-bit key, OAEP with
            // SHA-256 accepts at most 256 − 2·32 − 2 = 190 bytes of UTF-8 input. Longer input
            // makes doFinal throw, and encrypt returns null.
            RSAPublicKey publicKey = (RSAPublicKey) privateKeyEntry.getCertificate().getPublicKey();
            OAEPParameterSpec oaepParams = new OAEPParameterSpec("SHA-256", "MGF1",
                                                                 new MGF1ParameterSpec("SHA-1"),
                                                                 PSource.PSpecified.DEFAULT);

            Cipher cipher = Cipher.getInstance(getAlgorithm());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey, oaepParams);
            byte[] plainText = string.getBytes("UTF-8");
            byte[] cipherText = cipher.doFinal(plainText);
            // DEFAULT must match the decoding in decrypt.
            return Base64.encodeToString(cipherText,Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get the algorithm this {@link CryptoService} uses.
     * @return The algorithm this {@link CryptoService} uses.
     */
    public String getAlgorithm() {
        // Must agree with the OAEP padding authorized in createKey.
        return "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    }
}
