/*
 * The error branch of Result; Nothing as its value type lets it stand for any Result.
 */
package app.result

data class Failure<out E>(val error: E) : Result<Nothing, E>()
