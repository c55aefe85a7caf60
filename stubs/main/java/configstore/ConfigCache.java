// Stand-in for the remote-config store of one set of values (Firebase Remote Config, not served by
// a registry): keeps the last snapshot put in memory.
package configstore;

import tasks.Task;
import tasks.TaskUtils;

public final class ConfigCache {
    private volatile ConfigSnapshot snapshot;

    public Task<ConfigSnapshot> put(ConfigSnapshot snapshot) {
        this.snapshot = snapshot;
        return TaskUtils.forResult(snapshot);
    }

    /** Null until something was put. */
    public ConfigSnapshot get() {
        return snapshot;
    }
}
