/*
 * The value branch of Result; Nothing as its error type lets it stand for any Result.
 */
package app.result

data class Success<out T>(val value: T) : Result<T, Nothing>()
