package app.fetch;

import com.dd.plist.NSDictionary;

public abstract class Loader {

	/**
	 * Subclasses turn a request and a value into an NSDictionary.
	 */
	public abstract NSDictionary load(Request request, String value);
}
