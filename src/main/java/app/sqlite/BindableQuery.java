/*
 * Pairs SQL text with a method that binds its parameter values to a statement binder.
 */
package app.sqlite;

import androidx.annotation.NonNull;

public interface BindableQuery {
	@NonNull
	String getSql();
	void bind(@NonNull SqlStatementBinder binder);
}
