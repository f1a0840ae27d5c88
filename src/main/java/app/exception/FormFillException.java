/*
 * Checked exception with no fields; its type alone carries the meaning.
 */
package app.exception;

public final class FormFillException extends Exception {
}
