package amazon.speech.simclient.directive;

import amazon.speech.sim.router.config.ISimMetricsManager;

import android.util.Log;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Provides a way to cache directives.
 */
public final class DirectiveCache {
    private static final String TAG = DirectiveCache.class.getSimpleName();

    /**
     * The time (in ms) that a given directive stays in the cache before being cleaned up.
     */
    private static final long FIVE_MINUTES_IN_MILLIS = TimeUnit.MINUTES.toMillis(5);

    /**
     * The max entries the cache will hold.
     */
    private static final int CACHE_SIZE = 100;

    private static final ScheduledExecutorService cleanupThread =
            Executors.newScheduledThreadPool(1);

    /**
     * A map that stores the expiration times for directives in {@link #sDirectiveLruCache}
     */
    private static Map<String, Long> sDirectiveExpirationTimes =
            new HashMap<String, Long>(CACHE_SIZE);

    private static LruCache<String, Directive> sDirectiveLruCache =
            new LruCache<String, Directive>(CACHE_SIZE) {
                @Override
                public void entryRemoved(boolean evicted, String key, Directive oldValue,
                        Directive newValue) {
                    // Only remove old entry from the sDirectiveExpirationTimes if it was evicted
                    if (evicted) {
                        // Explicit removals are skipped because cleanup has already taken the key
                        // out of the expiration map through its iterator. Removing it here during
                        // that loop would change the map under the iterator. Evictions come from a
                        // put beyond CACHE_SIZE and have no other path to drop the time. A put
                        // that replaces a key is not an eviction, and its new time overwrites the
                        // old one.
                        sDirectiveExpirationTimes.remove(key);
                    }
                }
            };

    private static ISimMetricsManager sMetricsManager;

    static {
        // Every five minutes we will clean up old entries
        cleanupThread.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                cleanUpOldEntries();
            }
        }, FIVE_MINUTES_IN_MILLIS, FIVE_MINUTES_IN_MILLIS, TimeUnit.MILLISECONDS);
    }

    /**
     * Clears the cache of expired directives
     */
    public static void cleanUpOldEntries() {
        cleanUpOldEntries(getCurrentTime());
    }

    /**
     * Retrieve a {@link Directive} by it's message Id.
     *
     * @param messageId The message Id to search for
     * @return The {@link Directive} if is in the cache
     */
    public synchronized static Directive get(String messageId) {
        return sDirectiveLruCache.get(messageId);
    }

    /**
     * @return The current system time
     */
    private static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static void initMetricsManager(ISimMetricsManager metricsManager) {
        sMetricsManager = metricsManager;
    }

    /**
     * Inserts a directive by its message Id to be kept in the cache grounded by
     * {@link #FIVE_MINUTES_IN_MILLIS}
     *
     * @param messageId The message Id to use as the key to the directive
     * @param directive The directive to insert into the cache
     */
    public static void put(String messageId, Directive directive) {
        put(messageId, directive, getCurrentTime() + FIVE_MINUTES_IN_MILLIS);
    }

    private static void reportMetrics(int numDirectivesBeforeCleanup,
            int numDirectivesAfterCleanup) {
        // The field is read once so the null check and the first record act on the same value.
        final ISimMetricsManager metricsManager = sMetricsManager;
        if (metricsManager == null) {
            Log.e(TAG, "Could not report metrics. sMetricsManager is null.");
            return;
        }

        if (numDirectivesBeforeCleanup == 0) {
            metricsManager.recordOccurrence("SIM.DirectiveCache.CacheEmptyBeforeTrim");
        }

        if (numDirectivesAfterCleanup == CACHE_SIZE) {
            sMetricsManager.recordOccurrence("SIM.DirectiveCache.CacheFullAfterTrim");
        }

        if (numDirectivesAfterCleanup == numDirectivesBeforeCleanup) {
            sMetricsManager.recordOccurrence("SIM.DirectiveCache.UnchangedCacheSize");
        }
    }

    /**
     * Clear the cache of any directives with an expiration time before the given argument
     *
     * @param currentTimeMillis Used as a comparison against the expiration time of each directive
     */
    public synchronized static void cleanUpOldEntries(long currentTimeMillis) {
        Log.i(TAG, "Cleaning up DirectiveCache, current size: " + sDirectiveLruCache.size());
        Iterator<Map.Entry<String, Long>> iter = sDirectiveExpirationTimes.entrySet().iterator();
        final int numDirectivesBeforeCleanup = sDirectiveLruCache.size();
        while (iter.hasNext()) {
            Map.Entry<String, Long> entry = iter.next();
            long entryValue = entry.getValue();
            // The comparison is strict: a directive put at t=0 expires at 300000 ms and survives a
            // run at exactly 300000. Until a run removes it, an expired directive is still
            // returned by get, for up to one extra period.
            if (entryValue < currentTimeMillis) {
                iter.remove();
                sDirectiveLruCache.remove(entry.getKey());
            }
        }
        reportMetrics(numDirectivesBeforeCleanup, sDirectiveLruCache.size());
        sDirectiveLruCache.size();
    }

    public synchronized static void put(String messageId, Directive directive, long expiration) {
        sDirectiveLruCache.put(messageId, directive);
        sDirectiveExpirationTimes.put(messageId, expiration);
    }
}
