package v1;

import android.content.Context;

import org.json.JSONObject;

/**
 * Builder of the remote configuration manager for one application configuration ARN; c holds
 * the default configuration.
 */
public final class b_2 {
    public final Context context;
    public final String arn;
    public JSONObject c;

    public b_2(Context context, String arn) {
        if (context == null || arn == null) {
            throw new NullPointerException("context and arn may not be null");
        }
        this.context = context;
        this.arn = arn;
    }

    public c_2 a() {
        return new c_2(context, arn, c);
    }
}
