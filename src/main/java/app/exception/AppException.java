/*
 * Checked exception whose Integer constructor argument is only read when non-null and never
 * stored, with a static initializer that builds one Sentinel when the class loads.
 */
package app.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AppException extends Exception {
    public static final class Sentinel {
        private Sentinel() {
        }

        public Sentinel(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new Sentinel(null);
    }

    public AppException(Integer num) {
        if (num != null) {
            num.intValue();
        }
    }
}
