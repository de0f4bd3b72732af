/*
 * Draws a new sampling key each time the scheduler runs it.
 */
package sampling;

public final class SamplingKeyRefresher implements Runnable {
    @Override
    public final void run() {
        SamplingKeyHolder.refreshSamplingKey();
    }
}
