/*
 * Adds execution to the binder: executeUpdateDelete returns affected rows, and executeInsert
 * returns the new row id or -1 on failure.
 */
package db.sqlite;

import android.database.sqlite.SQLiteStatement;

import app.sqlite.SqlStatement;

class SqliteStatementWrapper extends SqliteProgramWrapper implements SqlStatement {

    private final SQLiteStatement statement;

    SqliteStatementWrapper(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    @Override public int executeUpdateDelete() { return statement.executeUpdateDelete(); }

    @Override public long executeInsert() { return statement.executeInsert(); }

}
