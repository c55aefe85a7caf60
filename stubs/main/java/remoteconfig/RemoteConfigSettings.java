// Stand-in for FirebaseRemoteConfigSettings (Firebase Remote Config, not served by a registry):
// how often values may be fetched.
package remoteconfig;

public final class RemoteConfigSettings {
    public final long minimumFetchIntervalSeconds;

    /** The second argument is unused (the caller passes null). */
    public RemoteConfigSettings(Builder builder, Object unused) {
        this.minimumFetchIntervalSeconds = builder.minimumFetchIntervalSeconds;
    }

    public static final class Builder {
        public long minimumFetchIntervalSeconds = 43200L;
    }
}
