/*
 * Writes data to a file under the given options and returns a boolean.
 */
package app.cache;

import java.io.File;

public interface FileEncoder<T> {
    boolean encode(T data, File file, Options options);
}
