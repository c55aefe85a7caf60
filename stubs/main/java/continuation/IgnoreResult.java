// Stand-in for the remote-config continuation that drops a stored snapshot (Firebase Remote
// Config, not served by a registry): ends the chain with an empty result.
package continuation;

import tasks.SuccessContinuation;
import tasks.Task;
import tasks.TaskUtils;

public final class IgnoreResult implements SuccessContinuation<Object, Void> {
    public static final IgnoreResult INSTANCE = new IgnoreResult();

    @Override
    public Task<Void> then(Object result) {
        return TaskUtils.forResult(null);
    }
}
