/*
 * Records bound SQL arguments in per-type arrays and later replays them onto another binder,
 * reusing instances through a static pool keyed by capacity. acquire takes the smallest pooled
 * instance whose capacity fits the argument count, or creates a new one. release puts the instance
 * back and trims the pool, and both touch the map only while holding its lock. Each binding call
 * stores a type code and a value at a 1-based index, and bind replays indices 1 to argCount in
 * order.
 */
package app.db;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import app.sqlite.BindableQuery;
import app.sqlite.SqlStatementBinder;

/**
 * A query that is reused internally for binding parameters.
 */
public class PooledStatement implements SqlStatementBinder, BindableQuery {

    /**
     * Keyed by capacity, so releasing a second instance of the same capacity replaces the first
     * one in the map.
     */
    final static TreeMap<Integer, PooledStatement> pool = new TreeMap<>();
    private final int[] types;
    final int capacity;
    int argCount;
    final long[] longs;
    final double[] doubles;
    final String[] strings;
    final byte[][] blobs;
    private volatile String sql;

    private PooledStatement(int capacity) {
        this.capacity = capacity;
        // Arrays are sized capacity + 1 because bind reads indices 1 through argCount, and acquire
        // only hands out instances whose capacity is at least argCount.
        this.types = new int[capacity + 1];
        this.longs = new long[capacity + 1];
        this.doubles = new double[capacity + 1];
        this.strings = new String[capacity + 1];
        this.blobs = new byte[capacity + 1][];
    }

    /**
     * Once the pool holds more than 15 entries, drops the largest-capacity entries until 10
     * remain. For example, 16 entries lose their 6 largest.
     */
    private static void trimPool() {
        if (pool.size() > 15) {
            int i = pool.size() - 10;
            final Iterator<Integer> iterator = pool.descendingKeySet().iterator();
            while (i-- > 0) {
                iterator.next();
                iterator.remove();
            }
        }
    }

    public static PooledStatement acquire(String query, int argCount) {
        synchronized (pool) {
            // ceilingEntry picks the smallest capacity at or above argCount. For example, pooled
            // capacities 2 and 8 with argCount 5 give the capacity-8 instance, which is removed
            // from the pool while in use.
            Map.Entry<Integer, PooledStatement> entry = pool.ceilingEntry(argCount);
            if (entry != null) {
                pool.remove(entry.getKey());
                final PooledStatement value = entry.getValue();
                value.init(query, argCount);
                return value;
            }
        }
        PooledStatement pooledStatement = new PooledStatement(argCount);
        pooledStatement.init(query, argCount);
        return pooledStatement;
    }

    @Override
    public void bindNull(int idx) {
        this.types[idx] = 1;
    }

    @Override
    public void bindLong(int idx, long value) {
        this.types[idx] = 2;
        this.longs[idx] = value;
    }

    @Override
    public void bindDouble(int idx, double value) {
        this.types[idx] = 3;
        this.doubles[idx] = value;
    }

    @Override
    public void bindString(int idx, String value) {
        this.types[idx] = 4;
        this.strings[idx] = value;
    }

    @Override
    public void bindBlob(int idx, byte[] ba) {
        this.types[idx] = 5;
        this.blobs[idx] = ba;
    }

    void init(String query, int argCount) {
        this.sql = query;
        this.argCount = argCount;
    }

    public void release() {
        synchronized (pool) {
            pool.put(this.capacity, this);
            trimPool();
        }
    }

    @Override
    public String getSql() {
        return sql;
    }

    /**
     * Does nothing; instances go back to the pool only through release.
     */
    @Override
    public void close() {}

    @Override
    public void bind(SqlStatementBinder binder) {
        for (int i = 1; i <= this.argCount; i++) {
            // Type codes are 1 null, 2 long, 3 double, 4 string and 5 blob. A slot still at 0, as
            // in a new instance, matches no case and is skipped.
            switch (types[i]) {
                case 1:
                    binder.bindNull(i);
                    break;
                case 2:
                    binder.bindLong(i, this.longs[i]);
                    break;
                case 3:
                    binder.bindDouble(i, this.doubles[i]);
                    break;
                case 4:
                    binder.bindString(i, this.strings[i]);
                    break;
                case 5:
                    binder.bindBlob(i, this.blobs[i]);
                    break;
            }
        }
    }
}
