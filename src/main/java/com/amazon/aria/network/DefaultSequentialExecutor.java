package com.amazon.aria.network;

import com.amazon.apl.android.thread.SequentialExecutor;
import com.amazon.apl.android.thread.Threading;

/** Encapsulates a SequentialExecutor usable by consumers of Aria. */
public class DefaultSequentialExecutor extends SequentialExecutor {
    /**
     * Each instance takes its executor from Threading.createSequentialExecutor().
     */
    public DefaultSequentialExecutor() {
        super(Threading.createSequentialExecutor());
    }
}
