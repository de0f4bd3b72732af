/*
 * Fetches one endpoint setting value and shares it among callers. The first requestValue starts a
 * settings read and later callers queue behind it. Once state is 1, callers are answered
 * immediately from cachedValue. state moves from 2 (never asked) to 3 (in flight), and
 * notifyCallbacks drains the queue with whatever cachedValue holds at that moment.
 */
package com.amazon.aria.conversationalstate;

import amazon.speech.simclient.endpointstate.EndpointStateType;
import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;
import amazon.speech.simclient.endpointstate.v3.EndpointStateClient;

import com.amazon.aria.network.CommonPackageCache;

import app.latency.ActionTask;
import app.latency.DelegatingCallback;

import com.amazon.aria.media.PlayerReference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class EndpointStateProvider {
    public final ArrayList<StringResultCallback> callbacks;
    public final EndpointStateClient client;
    public final EndpointStateIdentifier identifier;
    public final CommonPackageCache network;
    public final DelegatingCallback settingsCallback;

    /**
     * volatile so a value written on a callback thread is seen by threads calling requestValue; it
     * is null until set.
     */
    public volatile String cachedValue;
    /** Media players registered while they live; nothing is sent to them. */
    public final HashSet<PlayerReference> pendingStateListeners = new HashSet<>();
    public int state;

    public EndpointStateProvider(EndpointStateClient client, EndpointStateIdentifier identifier, CommonPackageCache network) {
        this.cachedValue = null;
        this.state = 2;
        this.callbacks = new ArrayList<>();
        // A single DelegatingCallback is created up front and passed to the settings read.
        this.settingsCallback = new DelegatingCallback(this, 9);
        this.client = client;
        this.identifier = identifier;
        this.network = network;
    }

    public void requestValue(StringResultCallback callback) {
        // state 1: value available, 2: not yet requested, 3: request in flight
        int i = this.state;
        // In state 1 the cached value is delivered synchronously on the caller's thread and the
        // callback is not queued.
        if (i == 1) {
            callback.onResult(this.cachedValue);
            return;
        }
        // Only state 2 starts a read; switching to 3 first means a second caller arriving while
        // the read is pending just queues instead of issuing another read.
        if (i == 2) {
            this.state = 3;
            this.client.getEndpointStateFromSettings(this.identifier, EndpointStateType.AVS_SETTINGS, this.settingsCallback);
        }
        // Callbacks are kept in call order; adding the same one twice makes it fire twice.
        this.callbacks.add(callback);
        // Each queued request also schedules ActionTask kind 14 one second later, on its own new
        // single-thread executor.
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.schedule(
            new ActionTask(this, 14),
            1,
            TimeUnit.SECONDS
        );
        // After shutdown the already scheduled task still runs after its delay; the executor then
        // refuses new work and frees its thread.
        scheduler.shutdown();
    }

    public void notifyCallbacks() {
        ArrayList<StringResultCallback> pending = this.callbacks;
        // The size is read once before the loop and the whole list is cleared afterwards, so each
        // entry queued so far receives the same cachedValue, in queue order.
        int size = pending.size();
        int i = 0;
        while (i < size) {
            StringResultCallback callback = pending.get(i);
            i++;
            callback.onResult(this.cachedValue);
        }
        this.callbacks.clear();
    }
}
