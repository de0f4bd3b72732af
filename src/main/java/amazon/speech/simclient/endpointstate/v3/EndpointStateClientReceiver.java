package amazon.speech.simclient.endpointstate.v3;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base class for Endpoint State Service Client's BroadcastReceivers
 *
 */
public abstract class EndpointStateClientReceiver extends BroadcastReceiver {

    /**
     * Every broadcast is forwarded unfiltered. Checking the action is left to onHandleWork in the
     * service.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName componentName =
                getJobIntentServiceComponentName(context.getApplicationContext().getPackageName());
        Integer jobID = getJobID();
        // Null falls back to the shared default job ID. A custom ID should stay the same for a
        // given service on every call, because all work for one component must share a single job
        // ID.
        if (jobID != null) {
            EndpointStateClientHandlerService.enqueueWork(context, intent, componentName, jobID);
        } else {
            EndpointStateClientHandlerService.enqueueWork(context, intent, componentName);
        }
    }

    /**
     * Provide the component name of the class that should handle the enqueued Job.
     *
     * @return component name of the Job service.
     */
    public abstract ComponentName getJobIntentServiceComponentName(
            @NonNull String applicationPackageName);

    /**
     * Override this method to provide custom job ID to be used to enqueue work for the Job
     * intent service
     *
     * @return Job ID
     */
    @Nullable
    public Integer getJobID() {
        // By default, return null that implies use the generic constant Job ID
        return null;
    }
}
