/*
 * A bindable statement that can be run either as an update or delete, or as an insert.
 */
package app.sqlite;

public interface SqlStatement extends SqlStatementBinder {
	int executeUpdateDelete();
	long executeInsert();
}
