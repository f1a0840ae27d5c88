package flavor;

import constants.EventFlags;

/**
 * The flavour this build of the app is: the brand whose behaviour the screens follow.
 */
public final class AppFlavor {
	public static final EventFlags current = EventFlags.SYVIFEN;

	private AppFlavor() {
	}
}
