/*
 * Forwards SqlStatementBinder calls to an Android SQLiteProgram, so app code binds parameters
 * without the platform type. Indices are the program's 1-based parameter positions.
 */
package db.sqlite;

import android.database.sqlite.SQLiteProgram;

import app.sqlite.SqlStatementBinder;

class SqliteProgramWrapper implements SqlStatementBinder {

    private final SQLiteProgram program;

    SqliteProgramWrapper(SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public void bindNull(int index) {
        program.bindNull(index);
    }

    @Override
    public void bindDouble(int index, double value) {
        program.bindDouble(index, value);
    }

    @Override
    public void close() {
        program.close();
    }

    @Override
    public void bindLong(int index, long value) {
        program.bindLong(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        program.bindBlob(index, value);
    }

    /**
     * The platform rejects a null value here; bindNull is the way to bind SQL NULL.
     */
    @Override
    public void bindString(int index, String value) {
        program.bindString(index, value);
    }
}
