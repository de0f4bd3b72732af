/*
 * Subclasses decide when a QueueRequest runs; the static invoke runs one at once through
 * invokeNow.
 */
package amazon.speech.simclient.common.queue;

public abstract class TaskScheduler
{
    public abstract void invokeWhenReady( QueueRequest request );

    /**
     * Static, so every scheduler shares this immediate path that bypasses invokeWhenReady.
     */
    public static final void invoke( QueueRequest request )
    {
        request.invokeNow();
    }
}
