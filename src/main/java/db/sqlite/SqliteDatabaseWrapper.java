/*
 * Adapts an Android SQLiteDatabase to the app's SqlDatabase interface, mostly by forwarding calls.
 * compileStatement wraps statements in SqliteStatementWrapper. Queries go through a cursor
 * factory: after the SQL is compiled, the BindableQuery binds its values onto the SQLiteQuery
 * through SqliteProgramWrapper, and only then is the cursor created. rawQuery sends plain SQL down
 * the same path as a SimpleSqlQuery.
 */
package db.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.os.CancellationSignal;
import android.util.Pair;

import java.util.List;

import app.sqlite.BindableQuery;
import app.sqlite.SimpleSqlQuery;
import app.sqlite.SqlDatabase;
import app.sqlite.SqlStatement;

class SqliteDatabaseWrapper implements SqlDatabase {

    private final SQLiteDatabase database;

    /**
     * Selection arguments are always empty; values are bound only by the query's bind call inside
     * the factory.
     */
    private static final String[] EMPTY_ARGS = new String[0];

    SqliteDatabaseWrapper(SQLiteDatabase database) { this.database = database; }

    @Override
    public SqlStatement compileStatement(String raw) {
        return new SqliteStatementWrapper(database.compileStatement(raw));
    }

    @Override
    public Cursor rawQuery(String raw) {
        return query(new SimpleSqlQuery(raw));
    }

    @Override
    public boolean inTransaction() {
        return database.inTransaction();
    }

    @Override
    public Cursor queryWithSignal(BindableQuery sqlQuery, CancellationSignal cancellationSignal) {
        // Same as query, but forwards the cancellation signal so the caller can cancel a running
        // query.
        return database.rawQueryWithFactory((SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) -> {
                    sqlQuery.bind(new SqliteProgramWrapper(query));
                    return new SQLiteCursor(masterQuery, editTable, query);
                },
                sqlQuery.getSql(),
                EMPTY_ARGS,
                null,
                cancellationSignal
        );
    }

    /**
     * Identity comparison, so package code can tell whether this wrapper belongs to a given
     * database instance.
     */
    boolean wraps(SQLiteDatabase database) { return this.database == database; }

    @Override public void close() { database.close(); }

    @Override public String getPath() { return database.getPath(); }

    @Override public void endTransaction() { database.endTransaction(); }

    @Override public void beginTransaction() { database.beginTransaction(); }

    @Override public boolean isOpen() { return database.isOpen(); }

    @Override public void setTransactionSuccessful() { database.setTransactionSuccessful(); }

    @Override
    public void execSqlWithArgs(String sql, Object[] bindings) {
        database.execSQL(sql, bindings);
    }

    @Override
    public List<Pair<String, String>> getAttachedDatabases() {
        return database.getAttachedDbs();
    }

    @Override
    public void execSql(String sql) {
        database.execSQL(sql);
    }

    @Override
    public Cursor query(BindableQuery sqlQuery) {
        // The factory is invoked after the SQL is compiled, so bind sees a live program; parameter
        // indices follow SQLite's 1-based numbering.
        return database.rawQueryWithFactory((SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) -> {
                    sqlQuery.bind(new SqliteProgramWrapper(query));
                    return new SQLiteCursor(masterQuery, editTable, query);
                },
                sqlQuery.getSql(),
                EMPTY_ARGS,
                null
        );
    }

}
