package app.fetch;

import app.proto.ProtoReader;

public abstract class Loader {

	/**
	 * Subclasses turn a request and a value into a ProtoReader.
	 */
	public abstract ProtoReader load(Request request, String value);
}
