// Stand-in for the view library's LruPackageCache: parsed packages bounded by their size in bytes,
// least recently used first out; trimmed when memory runs low.
package com.amazon.apl.android.content;

import android.content.ComponentCallbacks2;
import android.util.LruCache;

import com.amazon.apl.android.APLJSONData;
import com.amazon.apl.android.Content;
import com.amazon.apl.android.dependencies.IPackageCache;

public class LruPackageCache implements IPackageCache {

    private final LruCache<Content.ImportRef, APLJSONData> mCache;

    public LruPackageCache(int maxBytes) {
        mCache = new LruCache<Content.ImportRef, APLJSONData>(maxBytes) {
            @Override
            protected int sizeOf(Content.ImportRef key, APLJSONData value) {
                return value.getSize();
            }
        };
    }

    @Override
    public APLJSONData get(Content.ImportRef ref) {
        return mCache.get(ref);
    }

    @Override
    public void put(Content.ImportRef ref, APLJSONData data) {
        mCache.put(ref, data);
    }

    public void onTrimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            mCache.evictAll();
        }
    }
}
