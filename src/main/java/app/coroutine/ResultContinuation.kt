package app.coroutine

/**
 * The function type under this name.
 */
interface ResultContinuation<R> : Function<R>
