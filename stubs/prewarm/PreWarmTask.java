// Stand-in for the usage-metrics SDK's pre-warm task, which loads the SDK ahead of its first event.
package prewarm;

import android.content.Context;

/** The stand-in SDK has nothing to load ahead of time: executing it does no work. */
public final class PreWarmTask {
    public PreWarmTask(Context context) {
    }

    public void execute() {
    }
}
