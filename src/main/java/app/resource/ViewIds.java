/*
 * Exposes one fixed integer constant, set in a static initializer.
 */
package app.resource;

public final class ViewIds {
	public static final int containerId;
	static {
		containerId = 2131297165;
	}
}
