// Stand-in for the remote-config container of values (Firebase Remote Config, not served by a
// registry): string values by key. The fetch time and experiment data passed in are not kept:
// nothing reads them here.
package configstore;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigSnapshot {
    /** The fetch time given to defaults, which were never fetched. */
    public static final Date DEFAULTS_FETCH_TIME = new Date(0L);

    public final JSONObject configs;

    /** Keeps its own copy of the values, so later changes to the given object don't reach it. */
    public ConfigSnapshot(JSONObject configs, Date fetchTime, JSONArray abtExperiments,
            JSONObject personalizationMetadata) throws JSONException {
        this.configs = new JSONObject(configs.toString());
    }
}
