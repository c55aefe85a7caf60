/*
 * Supplies the app's default RemoteConfig after setting a one-hour minimum fetch interval and
 * loading in-app defaults from an XML resource. The settings task goes to the config's executor.
 * The XML is then walked as a pull-parser event stream, collecting each entry's key and value text
 * into a map. The map is wrapped in a ConfigSnapshot and put into the config's defaults cache. The
 * same config instance is returned even when parsing or snapshot creation fails.
 */
package app.di;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.gallevia.smsbackup.R;

import configstore.ConfigSnapshot;

import continuation.IgnoreResult;

import java.io.IOException;
import java.util.HashMap;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import platform.PlatformApp;

import remoteconfig.ApplySettingsCallable;
import remoteconfig.RemoteConfig;
import remoteconfig.RemoteConfigRegistry;
import remoteconfig.RemoteConfigSettings;

import tasks.TaskUtils;

public final class RemoteConfigFactory implements Provider {

    public static final class SingletonHolder {
        public static final RemoteConfigFactory instance = new RemoteConfigFactory();
    }

    /**
     * Configures the remote config instance, loads its XML defaults and returns it.
     */
    @Override
    public Object get() {

        RemoteConfigSettings.Builder builder = new RemoteConfigSettings.Builder();
        // 3600 seconds, so at most one fetch per hour.
        builder.minimumFetchIntervalSeconds = 3600L;
        final RemoteConfigSettings firebaseRemoteConfigSettings = new RemoteConfigSettings(builder, null);

        final RemoteConfig firebaseRemoteConfig = PlatformApp.getInstance().get(RemoteConfigRegistry.class).getDefault();
        // Throws if the registry returned null instead of a config.
        Intrinsics.checkNotNullExpressionValue(firebaseRemoteConfig, "getInstance()");

        ApplySettingsCallable task = new ApplySettingsCallable(firebaseRemoteConfig, firebaseRemoteConfigSettings);
        // Hands the settings task to the config's own executor.
        TaskUtils.call(firebaseRemoteConfig.executor, task);

        final Context context = firebaseRemoteConfig.context;
        // Filled by the parser below; it stays empty if resources are missing or the first event
        // fails.
        final HashMap<String, String> defaults = new HashMap<>();
        // Parse errors are logged, not thrown. Entries read before an error are kept and still
        // stored.
        try {
            Resources resources = context.getResources();

            // With no resources, only the error is logged, and the empty map is still stored as
            // defaults.
            if (resources == null) {
                Log.e("FirebaseRemoteConfig", "Could not find the resources of the current context while trying to set defaults from an XML.");
            }
            else {
                XmlResourceParser xml = resources.getXml(R.xml.remote_config_defaults);
                int eventType = xml.getEventType();
                String tagName = null;
                String key = null;
                String value = null;
                // Trace for <entry><key>k</key><value>v</value></entry>: the key start tag sets
                // tagName to "key", its text sets key to "k", and its end tag clears tagName. The
                // value tag sets value to "v" the same way, and the entry end tag stores k→v.
                while (eventType != XmlResourceParser.END_DOCUMENT) {
                    if (eventType == XmlResourceParser.START_TAG) {
                        tagName = xml.getName();
                    }
                    else if (eventType == XmlResourceParser.END_TAG) {
                        if (xml.getName().equals("entry")) {
                            // An entry missing its key or value is logged and skipped. Both are
                            // cleared afterwards so a leftover value is not paired with the next
                            // entry's key.
                            if (key == null || value == null) {
                                Log.w("FirebaseRemoteConfig", "An entry in the defaults XML has an invalid key and/or value tag.");
                            } else {
                                defaults.put(key, value);
                            }
                            value = null;
                            key = null;
                        }
                        // Clearing tagName on every end tag keeps text between tags from being
                        // read as a key or value.
                        tagName = null;
                    } else if (eventType == XmlResourceParser.TEXT && tagName != null) {
                        // Only text directly inside a key or value tag is captured; a repeated key
                        // tag overwrites the earlier text.
                        if (tagName.equals("key")) {
                            key = xml.getText();
                        } else if (tagName.equals("value")) {
                            value = xml.getText();
                        } else {
                            // Text under any other open tag, such as entry itself, is logged and
                            // ignored.
                            Log.w("FirebaseRemoteConfig", "Encountered an unexpected tag while parsing the defaults XML.");
                        }
                    }
                    // Advances the parser; this can throw, which exits the loop through the catch
                    // below.
                    eventType = xml.next();
                }
            }
        }
        catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }
        ConfigSnapshot defaultConfigs;
        try {
            // Builds the snapshot with the defaults fetch time and an empty JSON array and object
            // for its other two parts.
            defaultConfigs = new ConfigSnapshot(new JSONObject(defaults), ConfigSnapshot.DEFAULTS_FETCH_TIME, new JSONArray(), new JSONObject());
        } catch (JSONException e) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
            // On a JSON failure no defaults are stored, but the config is still returned.
            return firebaseRemoteConfig;
        }
        // Stores the defaults in the config's cache; IgnoreResult discards the stored value once
        // the put succeeds.
        firebaseRemoteConfig.defaultsCache.put(defaultConfigs).onSuccessTask(IgnoreResult.INSTANCE);

        return firebaseRemoteConfig;
    }
}
