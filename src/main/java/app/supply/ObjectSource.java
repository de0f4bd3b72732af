package app.supply;

import com.bumptech.glide.load.resource.bitmap.b_2;

/**
 * Result of a remote configuration sync (v1.RemoteConfigurationManager.sync): a new
 * configuration, the unchanged one, a throttled request, or a failure.
 */
public interface ObjectSource {
    void onSuccess(b_2 configuration);

    void onRefreshSuccess(b_2 configuration);

    void onThrottle(long delay);

    void onFailure(Exception exception);
}
