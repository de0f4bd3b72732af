/*
 * Holds the shared recovery state: the preferences wrapper, a sequential executor built over the
 * supplied ExecutorService, and the ordered list of saved session ids. RecoveryTask kind 0
 * reorders that list and trims it to three entries, oldest first.
 */
package com.amazon.aria.recovery;

import com.amazon.aria.prefs.SharedPrefsWrapper;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import app.sequential.SequentialExecutor2;
import app.sequential.SequentialExecutorBuilder;
import app.latency.ActionTask;

public final class RecoveryManager {
    public final SequentialExecutor2 executor;
    public final SharedPrefsWrapper preferences;
    public final ArrayList<String> sessions;

    public RecoveryManager(ExecutorService aDE,
                           SharedPrefsWrapper aSW) {
        this.sessions = new ArrayList<>();
        this.preferences = aSW;
        SequentialExecutorBuilder builder = new SequentialExecutorBuilder();
        builder.executor = aDE;
        this.executor = new SequentialExecutor2(aDE);

        executor.execute(new ActionTask(this, 15));
    }
}
