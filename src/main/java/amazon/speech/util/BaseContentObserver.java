/*
 * Caches a value that a subclass reads through fetchValue and keeps it current by watching the
 * subclass's content Uri and the user-switched broadcast, telling listeners only when a re-read
 * value differs. The constructor registers both watchers and does the first fetch on the calling
 * thread. Every later change posts a re-fetch to the main looper, swaps the cache under the
 * object's lock, then calls onValueChanged followed by each listener. teardown must be called
 * exactly once to unregister; getValue and addContentChangedListener throw after it.
 */
package amazon.speech.util;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

import java.util.ArrayList;

public abstract class BaseContentObserver<T>
{
    public interface ContentChangedListener<T>
    {
        void onNewValue(T newValue);
    }

    private static final String ACTION_USER_SWITCHED = "android.intent.action.USER_SWITCHED";

    private static final String TAG = DebugUtil.getTag(DebugUtil.Module.UTL, BaseContentObserver.class);

    /**
     * Guarded by this object's lock and written only on the main thread after construction.
     */
    private T mCachedValue;

    private final BroadcastReceiver mBroadcastReceiver;

    private final Context mContext;

    protected final ContentObserver mContentObserver;

    protected final ContentResolver mContentResolver;

    private final Handler mHandler;

    /**
     * Guarded by this object's lock; add keeps at most one entry per equal listener.
     */
    private final ArrayList<ContentChangedListener<T>> mListeners = new ArrayList<>();

    /**
     * Set once by teardown; getValue and addContentChangedListener check it and throw.
     */
    private boolean mTornDown;

    public BaseContentObserver(final Context context)
    {
        mContext = context;
        mContentResolver = context.getContentResolver();
        mHandler = new Handler(Looper.getMainLooper());
        // getContentUri and fetchValue run from this constructor, so subclass implementations
        // execute before the subclass's own constructor body and field initializers.
        final Uri uri = getContentUri();
        // Callbacks arrive through mHandler on the main thread; every onChange re-fetches,
        // whatever the flag says.
        mContentObserver = new ContentObserver(mHandler) {

            public void onChange(boolean z)
            {
                super.onChange(z);
                invalidate();
            }
        };
        // notifyForDescendants is true, so changes under child Uris of this Uri also trigger a
        // re-fetch.
        mContentResolver.registerContentObserver(uri, true, mContentObserver);
        mCachedValue = fetchValue();
        android.util.Log.i(TAG, getClass().getSimpleName() + " -  Initial value:" + mCachedValue);
        // When a USER_SWITCHED system broadcast is fired, the content is reloaded
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent)
            {
                if (ACTION_USER_SWITCHED.equals(intent.getAction()))
                {
                    invalidate();
                }
            }
        };
        mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(ACTION_USER_SWITCHED));
    }

    private void invalidate()
    {
        // Posting keeps re-fetches serialized on the main thread, and fetchValue runs outside the
        // lock so a slow read never blocks getValue.
        mHandler.post(new Runnable() {
            @Override
            public void run()
            {
                final T newValue = fetchValue();
                final T oldValue;
                synchronized (BaseContentObserver.this)
                {
                    oldValue = mCachedValue;
                    mCachedValue = newValue;
                }
                // Objects.equals counts null and null as equal, so a change from null to null or
                // from "a" to "a" notifies nobody.
                final boolean isEqual = Objects.equals(oldValue, newValue);
                android.util.Log.i(TAG, BaseContentObserver.this.getClass().getSimpleName() + " invalidate -- content changed (" + !isEqual + ") value (" + newValue + ")");
                if (!isEqual)
                {
                    // Subclass hook runs before any listener sees the new value.
                    onValueChanged(newValue);
                    // Listeners are copied under the lock and told last-added first; one removed
                    // inside onNewValue still hears this value.
                    final ArrayList<ContentChangedListener<T>> listeners;
                    synchronized (BaseContentObserver.this)
                    {
                        listeners = new ArrayList<>(mListeners);
                    }
                    for (int i = listeners.size() - 1; i >= 0; i--)
                    {
                        final ContentChangedListener<T> contentChangedListener = listeners.get(i);
                        contentChangedListener.onNewValue(newValue);
                    }
                }
            }
        });
    }

    public synchronized void addContentChangedListener(final ContentChangedListener<T> contentChangedListener)
    {
        if (mTornDown)
        {
            throw new IllegalStateException("Cannot add listener when torn down");
        }
        // Uses equals, so adding the same listener twice leaves one entry.
        if (!mListeners.contains(contentChangedListener))
        {
            mListeners.add(contentChangedListener);
        }
    }

    public abstract T fetchValue();

    public abstract Uri getContentUri();

    public synchronized T getValue()
    {
        if (mTornDown)
        {
            throw new IllegalStateException("Cannot get value when torn down");
        }
        return mCachedValue;
    }

    public void onValueChanged(final T newValue)
    {
    }

    public synchronized void removeContentChangedListener(final ContentChangedListener<T> contentChangedListener)
    {
        // Removing an absent listener does nothing and is allowed after teardown.
        mListeners.remove(contentChangedListener);
    }

    public synchronized void teardown()
    {
        if (mTornDown)
        {
            throw new IllegalStateException("Cannot teardown twice");
        }
        // A re-fetch already posted may still run later, updating the cache and calling
        // onValueChanged, but it finds the listener list empty.
        mTornDown = true;
        mContext.unregisterReceiver(mBroadcastReceiver);
        mContentResolver.unregisterContentObserver(mContentObserver);
        mListeners.clear();
    }
}
