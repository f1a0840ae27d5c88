package auth;

/**
 * Marker type of the observers of the account's authentication results.
 */
public interface AuthCallback {
}
