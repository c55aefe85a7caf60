// Stand-in for the Play services Task (com.google.android.gms.tasks.Task), not served by a
// registry: the outcome of a job that has already finished, its result or its failure.
package tasks;

public final class Task<T> {
    private final T result;
    private final Exception exception;

    Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /** The task is already complete, so the listener runs at once. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    /** Runs the continuation on the result; a failure is handed on unchanged. */
    @SuppressWarnings("unchecked")
    public <R> Task<R> onSuccessTask(SuccessContinuation<? super T, R> continuation) {
        if (exception != null) {
            return (Task<R>) this;
        }
        try {
            return continuation.then(result);
        } catch (Exception e) {
            return new Task<>(null, e);
        }
    }

    public interface OnCompleteListener<T> {
        void onComplete(Task<T> task);
    }
}
