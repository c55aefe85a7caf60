package app.coroutine

/**
 * Combines a result callable and the function type under one interface.
 */
interface ResultContinuation<R> : ResultCallable<R>, Function<R>
