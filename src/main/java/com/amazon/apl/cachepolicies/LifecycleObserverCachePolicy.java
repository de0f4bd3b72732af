package com.amazon.apl.cachepolicies;

import android.annotation.SuppressLint;

import com.amazon.apl.DocumentCachePolicy;

import java.util.HashSet;
import java.util.Set;

import lombok.NonNull;

/**
 * The tag is longer than the 23 characters Android lint allows for log tags, so that check is
 * suppressed.
 */
@SuppressLint("LongLogTag")
public class LifecycleObserverCachePolicy extends DocumentCachePolicy {
    private static final String TAG = "LifecycleObserverCachePolicy";
    private final LifecycleObservable mLifecycleObservable;

    /**
     * This class represents an observable that can be observed for lifecycle actions.
     * If this object is updated with a lifecycle event, then all of its "listener" observer
     * cachepolicies are expired.
     */
    public static class LifecycleObservable {

        /**
         * This is a set, so a policy registered twice is held once and one removal drops it.
         */
        private final Set<LifecycleObserverCachePolicy> mObserverCachePolicies = new HashSet<>();

        public void addObserverCachePolicy(
                @NonNull LifecycleObserverCachePolicy observerCachePolicy) {
            mObserverCachePolicies.add(observerCachePolicy);
        }

        /**
         * Notifies that the document has finished.
         * This will cause every registered APL.DocumentManager.DocumentCachePolicy to expire.
         */
        public void onFinish() {
            // Expiring a policy here must not remove it from this set while the loop runs. The
            // HashSet iterator would then throw ConcurrentModificationException.
            for (LifecycleObserverCachePolicy observerCachePolicy : mObserverCachePolicies) {
                // Policies stay registered after expiring, until each one is detached.
                observerCachePolicy.onFinish();
            }
        }

        public void removeObserverCachePolicy(
                @NonNull LifecycleObserverCachePolicy observerCachePolicy) {
            mObserverCachePolicies.remove(observerCachePolicy);
        }
    }

    /**
     * Creates an APL.DocumentManager.DocumentCachePolicy that can be dismissed using
     * {@link LifecycleObserverCachePolicy#expire()} or
     * {@link LifecycleObservable#onFinish()}.
     *
     * @param lifecycleObservable to add the cachepolicy to.
     */
    public LifecycleObserverCachePolicy(@NonNull LifecycleObservable lifecycleObservable) {
        mLifecycleObservable = lifecycleObservable;
        // Registering here keeps this policy reachable from the observable until detach() is
        // called.
        mLifecycleObservable.addObserverCachePolicy(this);
    }

    @Override
    public void detach() {
        // This only unregisters the policy; it does not expire it.
        mLifecycleObservable.removeObserverCachePolicy(this);
    }

    public void onFinish() {
        expire();
    }
}
