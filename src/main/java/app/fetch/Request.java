package app.fetch;

import app.proto.ProtoReader;

public abstract class Request {

	/**
	 * Subclasses perform the fetch and return its result as a ProtoReader.
	 */
	public abstract ProtoReader fetch();
}
