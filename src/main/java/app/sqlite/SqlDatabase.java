/*
 * Abstracts a closeable SQLite-style database. Queries built from a BindableQuery return a Cursor,
 * optionally with a CancellationSignal for cancellation, and compileStatement returns a
 * SqlStatement. Transactions are handled through begin, setTransactionSuccessful and end methods.
 */
package app.sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.util.List;

public interface SqlDatabase extends Closeable {
	@NonNull
	Cursor query(@NonNull BindableQuery query);
	@NonNull
	Cursor queryWithSignal(@NonNull BindableQuery query, CancellationSignal cancellationSignal);
	@NonNull Cursor rawQuery(@NonNull String query);
	@NonNull String getPath();
	@NonNull SqlStatement compileStatement(@NonNull String sql);
	@NonNull List<Pair<String, String>> getAttachedDatabases();
	void execSql(@NonNull String sql);
	void execSqlWithArgs(@NonNull String sql, @Nullable Object[] bindArgs);
	void beginTransaction();
	boolean inTransaction();
	void setTransactionSuccessful();
	void endTransaction();
	boolean isOpen();
}
