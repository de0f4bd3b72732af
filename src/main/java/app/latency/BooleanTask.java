package app.latency;

import com.amazon.apl.android.events.ExtensionEvent;
import com.amazon.apl.android.events.OpenURLEvent;
import com.amazon.apl.android.media.MediaPlayer;

import identifier.SecondaryIdentifierType;

/**
 * Runnable that picks its action by taskType. The enabled field carries the boolean argument each
 * case passes on.
 */
public final class BooleanTask implements java.lang.Runnable {

    public final int taskType;
    public final Object target;
    public final boolean enabled;

    public BooleanTask(Object obj, boolean enabled, int i) {
        this.taskType = i;
        this.target = obj;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        SecondaryIdentifierType pendingFinish;
        switch (taskType) {
            case 0:
                ((LatencyRecorder) this.target).setEnabled(this.enabled);
                return;
            case 1:
                TsbLatencyMetrics metrics = (TsbLatencyMetrics) this.target;
                TsbSession session = metrics.session;
                boolean confirmed = this.enabled;
                // True with a parked finish clears pendingFinish first. finishSegment then sees
                // confirmed set, records and clears the session. False discards through reset(),
                // which queues the clear. True with nothing parked only sets the flag.
                session.confirmed = confirmed;
                if (confirmed && (pendingFinish = session.pendingFinish) != null) {
                    session.pendingFinish = null;
                    metrics.finishSegment(pendingFinish);
                } else if (!confirmed) {
                    metrics.reset();
                }
                return;
            case 2:
                ExtensionEvent.b((ExtensionEvent) this.target, this.enabled);
                return;
            case 3:
                OpenURLEvent.b((OpenURLEvent) this.target, this.enabled);
                return;
            default:
                MediaPlayer.f((MediaPlayer) this.target, this.enabled);
                return;
        }
    }
}
