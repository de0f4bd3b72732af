// Stand-in for the view library's DocumentManager: documents by key (the presentation URI), each
// kept until its cache policy expires (a time to live, or a lifecycle), at most `capacity` at a
// time (the oldest goes first). Listeners waiting for a key hear when a document is put under it.
package com.amazon.apl;

import com.amazon.apl.cachepolicies.TimeoutCachePolicy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DocumentManager<K, V> {

    public interface DocumentAvailableListener<K, V> {
        void onDocumentAvailable(K key, V document);

        void onDocumentFailed(K key, String error);
    }

    private final int mCapacity;
    private final Map<K, Entry<V>> mEntries = new LinkedHashMap<>();
    private final Map<K, List<DocumentAvailableListener<K, V>>> mListeners = new LinkedHashMap<>();

    public DocumentManager(int capacity) {
        mCapacity = capacity;
    }

    private static final class Entry<V> {
        final V mDocument;
        DocumentCachePolicy mPolicy;

        Entry(V document) {
            mDocument = document;
        }
    }

    /** Keeps the document for ttlMillis, replacing any under the key. */
    public void put(K key, V document, long ttlMillis) {
        put(key, document, new TimeoutCachePolicy(ttlMillis));
    }

    public void put(K key, V document, DocumentCachePolicy policy) {
        List<DocumentAvailableListener<K, V>> listeners;
        synchronized (this) {
            remove(key);
            while (mEntries.size() >= mCapacity && !mEntries.isEmpty()) {
                remove(mEntries.keySet().iterator().next());
            }
            Entry<V> entry = new Entry<>(document);
            mEntries.put(key, entry);
            attach(key, entry, policy);
            listeners = mListeners.remove(key);
        }
        if (listeners != null) {
            for (DocumentAvailableListener<K, V> listener : listeners) {
                listener.onDocumentAvailable(key, document);
            }
        }
    }

    private void attach(K key, Entry<V> entry, DocumentCachePolicy policy) {
        entry.mPolicy = policy;
        policy.setOnExpire(() -> {
            synchronized (DocumentManager.this) {
                if (mEntries.get(key) == entry) {
                    mEntries.remove(key);
                }
            }
        });
    }

    /** The document under the key, or null. */
    public synchronized V get(K key) {
        Entry<V> entry = mEntries.get(key);
        return entry == null ? null : entry.mDocument;
    }

    public synchronized boolean exists(K key) {
        return mEntries.containsKey(key);
    }

    /** Removes the document and lets go of its policy; returns it, or null. */
    public synchronized V remove(K key) {
        Entry<V> entry = mEntries.remove(key);
        if (entry == null) {
            return null;
        }
        entry.mPolicy.setOnExpire(null);
        entry.mPolicy.detach();
        return entry.mDocument;
    }

    /** The document stays until the new policy expires; the old one is detached. */
    public synchronized boolean updateCachePolicy(K key, DocumentCachePolicy policy) {
        Entry<V> entry = mEntries.get(key);
        if (entry == null) {
            return false;
        }
        entry.mPolicy.setOnExpire(null);
        entry.mPolicy.detach();
        attach(key, entry, policy);
        return true;
    }

    /** The listener hears the document put under the key (at once if it is there). */
    public void registerDocumentAvailableListener(K key, DocumentAvailableListener<K, V> listener) {
        V document;
        synchronized (this) {
            document = get(key);
            if (document == null) {
                mListeners.computeIfAbsent(key, k -> new ArrayList<>()).add(listener);
                return;
            }
        }
        listener.onDocumentAvailable(key, document);
    }
}
