// Stand-in for the Play services Tasks helpers (com.google.android.gms.tasks.Tasks), not served by
// a registry: runs a job on an executor and wraps its outcome in a Task.
package tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class TaskUtils {
    private TaskUtils() {
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    /** The executor is expected to run the job before returning, as the config's executor does. */
    @SuppressWarnings("unchecked")
    public static <T> Task<T> call(Executor executor, Callable<T> callable) {
        final Task<?>[] outcome = new Task<?>[1];
        executor.execute(() -> {
            try {
                outcome[0] = forResult(callable.call());
            } catch (Exception e) {
                outcome[0] = forException(e);
            }
        });
        return (Task<T>) outcome[0];
    }
}
