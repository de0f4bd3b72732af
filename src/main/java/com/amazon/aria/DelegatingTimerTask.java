package com.amazon.aria;

import android.util.Log;

import app.latency.LatencyTask2;

import java.util.TimerTask;

public final class DelegatingTimerTask extends TimerTask {
    public final Object target;
    public final int mode;

    public DelegatingTimerTask(final Object target, final int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Mode 0 runs target as a LatencyTask2. Every other mode treats target as a
        // KeepAliveService and stops it, so target must match mode.
        switch (mode) {
            case 0:
                ((LatencyTask2) target).run();
                break;
            default:
                Log.i("KeepAliveService", "The timeout has expired. Stopping service.");
                ((KeepAliveService) target).stopSelf();
                break;
        }
    }
}
