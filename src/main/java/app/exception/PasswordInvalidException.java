/*
 * Checked exception with no state; only its type distinguishes it.
 */
package app.exception;

public final class PasswordInvalidException extends Exception {
}
