/*
 * Reports each error through Log.wtf under the SequentialExecutor tag and returns without
 * rethrowing.
 */
package app.sequential;

import android.util.Log;

public class LoggingErrorHandler implements ReportingErrorHandler {
    @Override
    public final void handleError(Throwable throwable) {
        Log.wtf("SequentialExecutor", "An error has occurred within this SequentialExecutor", throwable);
    }
}
