/*
 * Holds SQL text and an optional argument array, and binds each argument to a SqlStatementBinder
 * according to its runtime type. bind hands the array to bindAllArgs, which walks it in order and
 * passes 1-based positions to bindArgument.
 */
package app.sqlite;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SimpleSqlQuery implements BindableQuery {
	@NonNull
	private final String sql;
	@Nullable
	private final Object[] args;
	public SimpleSqlQuery(@NonNull String sql) {
		this(sql, null);
	}
	public SimpleSqlQuery(@NonNull String sql, @Nullable Object[] args) {
		this.sql = sql;
		this.args = args;
	}
	/**
	 * Float and Double go to bindDouble; Long, Integer, Short, Byte and Boolean go to bindLong,
	 * with true as 1 and false as 0. Any other type, for example Character, throws
	 * IllegalArgumentException.
	 */
	private static void bindArgument(@NonNull SqlStatementBinder binder, final int index, @Nullable Object arg) {
		if (arg == null)
			binder.bindNull(index);
		else if (arg instanceof byte[])
			binder.bindBlob(index, (byte[]) arg);
		else if (arg instanceof Float)
			binder.bindDouble(index, (float) arg);
		else if (arg instanceof Double)
			binder.bindDouble(index, (double) arg);
		else if (arg instanceof Long)
			binder.bindLong(index, (long) arg);
		else if (arg instanceof Integer)
			binder.bindLong(index, (int) arg);
		else if (arg instanceof Short)
			binder.bindLong(index, (short) arg);
		else if (arg instanceof Byte)
			binder.bindLong(index, (byte) arg);
		else if (arg instanceof String)
			binder.bindString(index, (String) arg);
		else if (arg instanceof Boolean)
			binder.bindLong(index, ((boolean) arg) ? 1 : 0);
		else throw new IllegalArgumentException("Cannot bind " + arg + " at index " + index + " "
			+ "Supported types: null, byte[], float, double, long, int, short, byte, string");
	}
	/**
	 * A null array binds nothing. The index is i + 1 because SQLite parameters start at 1: args
	 * {"a", 5} bind "a" at 1 and 5L at 2.
	 */
	public static void bindAllArgs(@NonNull SqlStatementBinder binder, @Nullable Object[] bindArgs) {
		if (bindArgs == null)
			return;
		final int count = bindArgs.length;
		for (int i = 0; i < count; i++) {
			final Object arg = bindArgs[i];
			bindArgument(binder, i + 1, arg);
		}
	}
	@NonNull
	@Override
	public String getSql() {
		return sql;
	}
	@Override
	public void bind(@NonNull SqlStatementBinder binder) {
		bindAllArgs(binder, args);
	}
}
