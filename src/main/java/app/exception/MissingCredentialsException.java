/*
 * Checked exception without members; callers tell it apart only by type.
 */
package app.exception;

public final class MissingCredentialsException extends Exception {
}
