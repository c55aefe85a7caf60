// Stand-in for FirebaseRemoteConfig (Firebase Remote Config, not served by a registry): values by
// key from the defaults. There is no backend to fetch from, so fetchAndActivate fails and the
// defaults stay in force.
package remoteconfig;

import android.content.Context;

import configstore.ConfigCache;
import configstore.ConfigSnapshot;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import tasks.Task;
import tasks.TaskUtils;

public final class RemoteConfig {
    private static final Pattern TRUE_PATTERN = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    public final Context context;
    /** Runs each job on the calling thread. */
    public final Executor executor = Runnable::run;
    public final ConfigCache defaultsCache = new ConfigCache();
    public volatile RemoteConfigSettings settings;

    public RemoteConfig(Context context) {
        this.context = context;
    }

    public Task<Boolean> fetchAndActivate() {
        return TaskUtils.forException(new IOException("No remote config backend can be reached"));
    }

    /** The value under key, or "" when the defaults don't hold it. */
    public String getString(String key) {
        String value = valueOf(defaultsCache, key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return TRUE_PATTERN.matcher(getString(key)).matches();
    }

    private static String valueOf(ConfigCache cache, String key) {
        ConfigSnapshot snapshot = cache.get();
        if (snapshot == null || !snapshot.configs.has(key)) {
            return null;
        }
        return snapshot.configs.optString(key);
    }
}
