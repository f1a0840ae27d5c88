package app.res2;

/**
 * Centralized reference to a resource ID.
 */
public final class ResourceIds {
    /**
     * Layout resource ID as a fixed int; it must match the generated resources.
     */
    public static final int layoutId = 2130903831;

}
