/*
 * Sends intents on AsyncTask's shared thread pool and, as a LoaderFactory, builds a ContextLoader.
 * One lazily created instance is kept in the static field. The two-argument constructor sets the
 * mode that build reads. broadcast needs a non-null context.
 */
package com.amazon.aria.utils;

import app.model.ContextLoader;
import app.model.Loader;
import app.model.LoaderFactory;
import app.model.MultiLoaderFactory;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.Executor;

public final class BroadcastHelper implements LoaderFactory {
    public static BroadcastHelper instance;

    public final Context context;
    public final int mode;

    public BroadcastHelper(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    /**
     * Synchronized so that racing first calls make only one instance. That instance is built in
     * mode 0, and the context passed on any later call is ignored.
     */
    public static synchronized BroadcastHelper getInstance(Context context) {
        if (instance == null) {
            Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
            instance = new BroadcastHelper(context);
        }
        return instance;
    }

    /**
     * Returns before the intent goes out: a task built from this helper, the intent and the
     * category runs later on the pool, so the caller sees no result or failure from it.
     */
    public void broadcast(Intent intent, String broadcastCategory) {
        Context context = this.context;
        if (context == null) {
            Log.e("Broadcaster", "Context is null, won't send broadcast");
            return;
        }
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        if (executor == null) {
            Log.e("Broadcaster", "Executor is null, cannot send broadcast");
        } else {
            // The broadcast itself is sent from the thread pool
            executor.execute(new com.amazon.alexa.android.extension.discovery.DeferredTask(this, intent, broadcastCategory, 18));
        }
    }

    @Override
    public final Loader build(MultiLoaderFactory registry) {
        // Mode 1 gives ContextLoader the argument 0; every other mode, including the 0 set by the
        // one-argument constructor, gives 1.
        switch (mode) {
            case 1:
                return new ContextLoader(context, 0);
            default:
                return new ContextLoader(context, 1);
        }
    }

    public BroadcastHelper(Context context) {
        mode = 0;
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        this.context = context;
    }
}
