/*
 * Collects the context, the ARN and an optional default configuration for one
 * RemoteConfigurationManager. Only context and arn are checked for null, at construction;
 * defaultConfiguration is passed to build() as it stands, null or not.
 */
package v1;

import android.content.Context;

import org.json.JSONObject;

/**
 * Builder of the remote configuration manager for one application configuration ARN.
 */
public final class RemoteConfigurationBuilder {
    public final Context context;
    public final String arn;
    public JSONObject defaultConfiguration;

    public RemoteConfigurationBuilder(Context context, String arn) {
        if (context == null || arn == null) {
            throw new NullPointerException("context and arn may not be null");
        }
        this.context = context;
        this.arn = arn;
    }

    public RemoteConfigurationManager build() {
        return new RemoteConfigurationManager(context, arn, defaultConfiguration);
    }
}
