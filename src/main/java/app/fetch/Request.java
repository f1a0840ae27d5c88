package app.fetch;

import com.dd.plist.NSDictionary;

public abstract class Request {

	/**
	 * Subclasses perform the fetch and return its result as an NSDictionary.
	 */
	public abstract NSDictionary fetch();
}
