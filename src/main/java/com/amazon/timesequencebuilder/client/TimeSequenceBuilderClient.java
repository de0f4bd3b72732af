package com.amazon.timesequencebuilder.client;

import amazon.speech.simclient.common.HandlerWrapper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.amazon.timesequencebuilder.api.TimeSequenceEntry;
import com.amazon.timesequencebuilder.client.utils.LogTag;

import java.util.Objects;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import app.text.Broadcaster;

/**
 * Client used by applications to interact with the TimeSequenceBuilderService.
 *
 * A simple reference to a TimeSequenceBuilderClient should be maintained - it will ensure that a connection
 * is periodically established/relinquished to the TimeSequenceBuilderService.
 *
 * This client persists an internal InternalServiceClient for 30 seconds
 * after the most recent submission is made and then tears it down.
 *
 * This is thread-safe, in that it is safe to have TimeSequenceBuilderClient be referenced by objects/instances
 * on multiple threads.
 */
public class TimeSequenceBuilderClient {
    private static final String TAG = LogTag.forClass(TimeSequenceBuilderClient.class);

    /**
     * The client is torn down 30 s (30,000 ms) after the most recent acquireClient call.
     */
    private static final long CLIENT_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(30);

    private static final String PROPERTY_LOG_CLIENT_TIMEOUTS = "persist.tsb.logclienttimeout";
    /**
     * This is read once at class load. An unset, empty or unreadable property counts as false.
     */
    private static final boolean LOG_CLIENT_TIMEOUTS = readBooleanProperty(PROPERTY_LOG_CLIENT_TIMEOUTS);

    @NonNull
    private final WeakReference<Context> mContextWeakReference;

    @NonNull
    private final HandlerWrapper mHandlerWrapper;

    @Nullable
    private InternalServiceClient mInternalServiceClient;

    @NonNull
    private final InternalServiceClient.Factory mInternalServiceClientFactory;

    @NonNull
    private final Object mClientLock = new Object();

    /**
     * The serial is bumped once per scheduled timeout. Only the runnable holding the latest value
     * may tear the client down.
     */
    @NonNull
    private final AtomicLong mClientTimeoutSerial = new AtomicLong();

    /**
     * Reads a boolean system property via reflection, defaulting to false when it is unset or unreadable.
     */
    private static boolean readBooleanProperty(String name) {
        new Broadcaster();
        String value = null;
        try {
            value = (String) Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class)
                    .invoke(null, name);
        } catch (Exception e) {
            Log.e("b", "Exception fetching system property " + name, e);
        }
        // The emptiness check covers a null value from a failed read. parseBoolean accepts "true"
        // in any case, so "TRUE" gives true and "1" gives false.
        return !TextUtils.isEmpty(value) && Boolean.parseBoolean(value);
    }

    /**
     * Tears down the internal client unless another timeout has been scheduled since this one was created.
     */
    public class ClientTimeoutRunnable implements Runnable {

        /**
         * This initializer runs when the runnable is constructed inside acquireClient under
         * mClientLock, so serials follow scheduling order. After three acquires, the serials are
         * 1, 2 and 3, and only runnable 3 tears down, 30 s after the last acquire.
         */
        private final long mExpectedSerial = mClientTimeoutSerial.incrementAndGet();

        public ClientTimeoutRunnable() {
            if (LOG_CLIENT_TIMEOUTS) Objects.toString(TimeSequenceBuilderClient.this);
        }

        @Override
        public void run() {
            synchronized(mClientLock) {
                // A newer acquire has superseded this timeout, or the client is already gone.
                if (mInternalServiceClient == null || mClientTimeoutSerial.get() != mExpectedSerial) {
                    if (LOG_CLIENT_TIMEOUTS) Objects.toString(TimeSequenceBuilderClient.this);
                    return;
                }

                if (LOG_CLIENT_TIMEOUTS) Objects.toString(TimeSequenceBuilderClient.this);

                // Teardown and clearing happen together under the lock, so acquireClient never
                // hands out a torn-down client. The next request creates a fresh one.
                mInternalServiceClient.teardown();
                mInternalServiceClient = null;
            }
        }
    }

    /**
     * Acquires the current InternalServiceClient, creating one if necessary, and schedules a ClientTimeoutRunnable.
     *
     * If this client cannot be acquired, then returns null.
     *
     * @return The current internal client, creating one if necessary - or null, if no client can be reasonably created.
     */
    @Nullable
    private InternalServiceClient acquireClient() {
        synchronized(mClientLock) {
            if (mInternalServiceClient == null) {
                Context context = mContextWeakReference.get();
                // When the context has been collected, null is returned and no timeout is
                // scheduled.
                if (context == null) {
                    return null;
                }
                // The factory throws SecurityException when neither permission is held, and it is
                // not caught here.
                mInternalServiceClient =  mInternalServiceClientFactory.create(context);
            }

            // A timeout is posted on every acquire, including reuse, so each request pushes the
            // teardown back a full 30 s.
            mHandlerWrapper.postDelayed(new ClientTimeoutRunnable(), CLIENT_TIMEOUT_MILLIS);
            return mInternalServiceClient;
        }
    }

    /**
     * Initializes a new TimeSequenceBuilderClient that will establish eager-but-discrete
     * IPC connections to the TimeSequenceBuilderService to submit entries.
     *
     * @param context The ApplicationContext that the TimeSequenceBuilderClient will use to submit entries
     */
    public TimeSequenceBuilderClient(@NonNull Context context) {
        // The application context is used, so the weakly held reference is not tied to the
        // lifetime of the component passed in.
        this(context.getApplicationContext(), new HandlerWrapper("TimeSequenceBuilderClient") ,new InternalServiceClient.Factory());
    }

    @VisibleForTesting
    public TimeSequenceBuilderClient(
            @NonNull Context context,
            @NonNull HandlerWrapper handlerWrapper,
            @NonNull InternalServiceClient.Factory internalServiceClientFactory) {
        mContextWeakReference = new WeakReference<>(context);
        mHandlerWrapper = handlerWrapper;
        mInternalServiceClientFactory = internalServiceClientFactory;
        if (LOG_CLIENT_TIMEOUTS) this.toString();
    }

    /**
     * Creates an association between incoming segment IDs
     *
     * @param associateFromSegmentId The initial segment ID used in the creation of the association.
     * @param associateToSegmentId The secondary segment ID used in the creation of the association.
     */
    public void createAssociation(@NonNull final String associateFromSegmentId, @NonNull final String associateToSegmentId) {
        // The work is posted to the handler, so the caller never waits on binding or IPC.
        mHandlerWrapper.post(new Runnable() {
            @Override
            public void run() {
                // Holding the lock across acquire and the call stops a ClientTimeoutRunnable from
                // tearing the client down between the two.
                synchronized(mClientLock) {
                    InternalServiceClient internalServiceClient = acquireClient();
                    if (internalServiceClient != null) {
                        internalServiceClient.createAssociation(associateFromSegmentId, associateToSegmentId);
                    }
                }
            }
        });
    }

    /**
     * Submits a TimeSequenceEntry to the TimeSequenceBuilderService for persistence.
     *
     * @param timeSequenceEntry The build object describing the time sequence entry to submit.
     */
    public void submitEntry(@NonNull final TimeSequenceEntry timeSequenceEntry) {
        mHandlerWrapper.post(new Runnable() {
            @Override
            public void run() {
                // This uses the same locking as createAssociation for the same reason.
                synchronized(mClientLock) {
                    InternalServiceClient internalServiceClient = acquireClient();
                    if (internalServiceClient != null) {
                        internalServiceClient.submitEntry(timeSequenceEntry);
                    }
                }
            }
        });
    }
}
