/*
 * Keeps one application configuration in SharedPreferences and refreshes it from the remote
 * service. current() reads the stored configuration and its fetch time, or else falls back to the
 * defaults, dated at the epoch. sync() runs on one static single-thread executor, so the syncs of
 * every manager run one at a time, in the order submitted. A sync reuses or creates an instance id
 * and sends the stored entity tag with the fetch. When a new configuration comes back, it stores
 * the configuration, the time and the tag, and it reports through the callback on the executor
 * thread.
 */
package v1;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.config.ConfigTask;
import app.config2.AppConfiguration;
import app.supply.ObjectSource;
import attributes.ClientAttributes;

import errors.ConfigurationException;

import java.net.URL;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Remote configuration manager: current() is the configuration in force (the last one fetched,
 * else the default), sync() fetches a newer one in the background and stores it. The service
 * address is the setting {@link #ENDPOINT_PROPERTY}; without it a sync fails.
 */
public final class RemoteConfigurationManager {
    public static final String ENDPOINT_PROPERTY = "aria.remoteConfiguration.endpoint";
    static final String PREFS = "com.amazon.aria.remoteConfiguration";
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public final Context context;
    public final String appConfigId;
    public final JSONObject defaults;
    public final ClientAttributes attributes = new ClientAttributes();

    public RemoteConfigurationManager(Context context, String arn, JSONObject defaults) {
        this.context = context;
        this.appConfigId = arn;
        this.defaults = defaults;
    }

    private SharedPreferences prefs() {
        // The file name joins PREFS, a dot and the ARN's hashCode in hex, so a hash of 255 gives
        // the suffix ff. The configuration, fetch time, entity tag and instance id of one ARN all
        // live in that file.
        return context.getSharedPreferences(PREFS + "." + Integer.toHexString(appConfigId.hashCode()), Context.MODE_PRIVATE);
    }

    public com.bumptech.glide.load.resource.bitmap.b_2 current() {
        SharedPreferences prefs = prefs();
        String stored = prefs.getString("configuration", null);
        if (stored != null) {
            // sync writes fetchedAt together with the configuration, so a stored configuration
            // comes with its own fetch time.
            return new com.bumptech.glide.load.resource.bitmap.b_2(stored, new Date(prefs.getLong("fetchedAt", 0L)));
        }
        return new com.bumptech.glide.load.resource.bitmap.b_2(defaults.toString(), new Date(0L));
    }

    public void sync(ObjectSource callback) {
        EXECUTOR.execute(() -> {
            try {
                String endpoint = System.getProperty(ENDPOINT_PROPERTY);
                if (endpoint == null || endpoint.isEmpty()) {
                    throw new ConfigurationException("No remote configuration endpoint is set");
                }
                SharedPreferences prefs = prefs();
                String instanceId = prefs.getString("instanceId", null);
                // The instance id is made once per preferences file and then kept, so every later
                // sync sends the same id.
                if (instanceId == null) {
                    instanceId = UUID.randomUUID().toString();
                    prefs.edit().putString("instanceId", instanceId).apply();
                }
                AppConfiguration fetched = new ConfigTask(2, context, new URL(endpoint))
                        .fetchConfiguration(appConfigId, attributes, prefs.getString("entityTag", null), instanceId);
                // Only a fetch that is marked required and carries a resource replaces the stored
                // state. Otherwise the callback gets current(), the stored or default
                // configuration.
                if (fetched.required && fetched.resource != null) {
                    long now = System.currentTimeMillis();
                    prefs.edit().putString("configuration", fetched.resource.c().toString())
                            .putLong("fetchedAt", now).putString("entityTag", fetched.label).apply();
                    callback.onSuccess(fetched.resource);
                } else {
                    callback.onRefreshSuccess(current());
                }
            } catch (Exception e) {
                Log.e("RemoteConfiguration", "Sync failed", e);
                callback.onFailure(e);
            }
        });
    }
}
