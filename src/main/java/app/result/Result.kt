package app.result

/**
 * Either a Success holding a value or a Failure holding an error; nothing else extends it.
 */
sealed class Result<out T, out E>
