/*
 * Keeps one username and password pair in encrypted preferences through a single shared instance,
 * with a fixed key for each value. Loading turns a missing stored value into an empty string, and
 * saving passes empty strings for null halves, so callers get back and write non-null strings.
 */
package app.account;

import ch.syvifen.syvifen.base.SyvifenApplication;

import kotlin.Pair;

import crypto.CryptoManager;

public final class CredentialStore {
	
	public static final CredentialStore instance = new CredentialStore();
	
	/**
	 * Created when the class loads, so the application context must already be available by then.
	 */
	private static final CryptoManager prefs = CryptoManager.getInstance(SyvifenApplication.getAppContext());
	
	private CredentialStore() {}
	
	private String getUsernameKey() {
		return "username";
	}

	private String getPasswordKey() {
		return "password";
	}

	private String readPref(final String key) {
		return prefs.getDecrypted(key);
	}

	private void writePref(final String key, final String value) {
		prefs.putEncrypted(key, value);
	}
	
	public Pair<String, String> loadCredentials() {
		final String username = readPref(getUsernameKey());
		final String password = readPref(getPasswordKey());
		return new Pair<String, String>(username != null ? username : "", password != null ? password : "");
	}
	
	public void saveCredentials(final Pair<String, String> credentials) {
		writePref(getUsernameKey(), credentials.getFirst() != null ? credentials.getFirst() : "");
		writePref(getPasswordKey(), credentials.getSecond() != null ? credentials.getSecond() : "");
	}
	
}
