/*
 * Binds typed values to a statement's numbered parameters and can be closed; SimpleSqlQuery passes
 * indexes starting at 1.
 */
package app.sqlite;

import java.io.Closeable;

public interface SqlStatementBinder extends Closeable {
	void bindNull(int i);
	void bindDouble(int i, double value);
	void bindLong(int i, long value);
	void bindBlob(int i, byte[] value);
	void bindString(int i, String value);
}
