/*
 * Two navigation keys: a menu key and a left arrow.
 */
package constants;

public enum NavKey {
    MENU,
    LEFT_ARROW,
}
