/*
 * Maps true to 1 and false to 0.
 */
package app.util;

public final class BooleanKt {
  public static final int toInt(boolean value) {
    return value ? 1 : 0;
  }
}
