/*
 * Checked exception without fields or messages; identified purely by type.
 */
package app.exception;

public final class PasswordMismatchException extends Exception {
}
