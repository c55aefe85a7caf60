// Stand-in for the remote-config component of FirebaseApp (Firebase Remote Config, not served by a
// registry): holds the app's one RemoteConfig.
package remoteconfig;

import platform.PlatformApp;

public final class RemoteConfigRegistry {
    private final RemoteConfig defaultConfig;

    public RemoteConfigRegistry(PlatformApp app) {
        defaultConfig = new RemoteConfig(app.context);
    }

    public RemoteConfig getDefault() {
        return defaultConfig;
    }
}
