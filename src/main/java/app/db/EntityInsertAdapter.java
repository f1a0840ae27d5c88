/*
 * Inserts one entity at a time. It takes a statement from the shared base, lets the subclass bind
 * the entity's values, and executes the insert. The finally block returns the statement even when
 * binding or insertion throws.
 */
package app.db;

import androidx.room.RoomDatabase;

import app.sqlite.SqlStatement;

public abstract class EntityInsertAdapter<T> extends SharedStatement {
    protected abstract void bind(SqlStatement sqlStatement, T entity);

    public EntityInsertAdapter(RoomDatabase database) {
        super(database);
    }

    public final void insert(T entity) {
        SqlStatement statement = acquire();
        try {
            bind(statement, entity);
            statement.executeInsert();
        } finally {
            release(statement);
        }
    }
}
