// Stand-in for the Play services SuccessContinuation (com.google.android.gms.tasks), not served by
// a registry: the next step after a successful Task.
package tasks;

public interface SuccessContinuation<T, R> {
    Task<R> then(T result) throws Exception;
}
