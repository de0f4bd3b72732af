package amazon.speech.simclient.tts;

import amazon.speech.simclient.common.AsyncServiceConnectionManager;
import amazon.speech.simclient.common.BaseClient;
import amazon.speech.simclient.common.InvocationStatus;
import amazon.speech.simclient.common.ServiceConnectionManager;
import amazon.speech.util.DeviceEventEmitter;
import amazon.speech.util.HandlerWrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Client for playing, preparing and stopping {@link TtsContent} through the SimClient TTS
 * service.
 *
 */
public class TtsPlayerClient extends BaseClient<ISimClientTtsServer> {
    private static final String TAG = TtsPlayerClient.class.getSimpleName();

    /** Intent used to bind to the TTS service. */
    static final Intent BIND_INTENT = new Intent("amazon.speech.simclient.tts.BIND");

    /** Handler to use when notifying listeners. */
    private final HandlerWrapper mHandler;

    /** Utility for converting interfaces to their AIDL equivalent. */
    private final AidlInterfaceConverter mAidlCreator;

    /**
     * Thrown by {@link #isPlaying()} when the underlying service is not connected yet.
     */
    public static class ServiceNotConnectedException extends Exception {
        public ServiceNotConnectedException() {
            super("Service is not connected yet, cannot invoke");
        }
    }

    /**
     * Creates a Client without a handler; callbacks are invoked directly.
     * @param context - must not be {@code null}.
     */
    public TtsPlayerClient(final Context context) {
        this(context, null, new AidlInterfaceConverter(), new AsyncServiceConnectionManager());
    }

    /**
     * Creates a client with the specified handler
     *
     * @param context - must not be {@code null}.
     * @param looper  - must not be {@code null}. Used for callbacks to listeners.
     */
    public TtsPlayerClient(final Context context, final Handler looper) {
        this(context,
             new HandlerWrapper(looper),
             new AidlInterfaceConverter(),
             new AsyncServiceConnectionManager());
    }

    /**
     * Creates a client with the given handler, interface converter and connection manager.
     * See also {@link #TtsPlayerClient(Context, Handler)} and
     * {@link #TtsPlayerClient(Context)}
     */
    public TtsPlayerClient(final Context context,
                           final HandlerWrapper info,
                           final AidlInterfaceConverter creator,
                           final ServiceConnectionManager mgr) {
        super(ISimClientTtsServer.class, context, BIND_INTENT,
                "amazon.speech.permission.SEND_DATA_TO_ALEXA", mgr);
        mHandler = info;
        mAidlCreator = creator;
        // Runs in the constructor, so each client instance registers its own Binder token. A
        // RemoteException is only logged and the client is still created.
        attachClientInstance();
    }

    /** Registers a binder identifying this client instance with the service. */
    private void attachClientInstance() {
        try {
            getService().attachClientInstance(new Binder());
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException registering client instance");
        }
    }

    /**
     * @param context - used to look up the service.
     * @return true if the TTS player service exists on this device.
     */
    public static boolean isTtsPlayerServiceAvailable(final Context context) {
        return BaseClient.serviceExists(context, BIND_INTENT,
                "amazon.speech.permission.SEND_DATA_TO_ALEXA");
    }

    /**
     * Play the TTS speech data at the specified URI.
     *
     * @param ttsContent - The {@link TtsContent} to be played. Must not be null.
     * @param ttsListener - listener for speech completion callbacks, SUCCESS, FAIL, etc.
     * @param speechMarksListener - listener for any speech marks which occur during the playing
     *                            of a TTS.
     */
    @Deprecated
    public void playTts(
            final TtsContent ttsContent,
            final TtsEventListener ttsListener,
            final SpeechMarksListener speechMarksListener) {
        // A plain TtsEventListener is wrapped so that only its ended, error and started callbacks
        // are forwarded. An AbstractTtsEventListener is used as is.
        AbstractTtsEventListener listener =
                (ttsListener == null || ttsListener instanceof AbstractTtsEventListener)
            ? (AbstractTtsEventListener) ttsListener
            : new AbstractTtsEventListener() {
                @Override
                public void onSpeechEnded(long timestampMs, TtsSuccessCode succeededType) {
                    ttsListener.onSpeechEnded(timestampMs, succeededType);
                }

                @Override
                public void onSpeechError(long timestampMs, TtsErrorCode errorType) {
                    ttsListener.onSpeechError(timestampMs, errorType);
                }

                @Override
                public void onSpeechStarted(long timestampMs) {
                    ttsListener.onSpeechStarted(timestampMs);
                }
            };
        playTts(ttsContent, listener, speechMarksListener);
    }

    /**
     * Stops the TTS of this {@code TtsPlayerClient}.
     *
     * @return {@link InvocationStatus#REMOTE_EXCEPTION} if failed to contact the service.
     */
    public InvocationStatus stopMyTts() {
        try {
            // Passing true limits the stop to this client's TTS; stopTts() passes false to cancel
            // all TTS.
            getService().stopTts(true);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException calling stopMyTts", e);
            return InvocationStatus.REMOTE_EXCEPTION;
        }
        return InvocationStatus.SUCCESS;
    }

    /**
     * Cancels all ongoing TTS.
     *
     * @return {@link InvocationStatus#REMOTE_EXCEPTION} if failed to contact the service.
     */
    public InvocationStatus stopTts() {
        try {
            getService().stopTts(false);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException calling stopTts", e);
            return InvocationStatus.REMOTE_EXCEPTION;
        }
        return InvocationStatus.SUCCESS;
    }

    /**
     * Call to stop playing {@link TtsContent}.
     *
     * @param ttsContent - the ttsContent to stop.
     *
     * @return {@link InvocationStatus#REMOTE_EXCEPTION} if failed to contact the service.
     */
    public InvocationStatus stopTts(final TtsContent ttsContent) {
        try {
            PreparedTtsContent prepared = new PreparedTtsContent(ttsContent);
            getService().stopSpecificTts(prepared);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException calling stopTts(TtsContent)", e);
            return InvocationStatus.REMOTE_EXCEPTION;
        }
        return InvocationStatus.SUCCESS;
    }

    @Override
    public BaseClientServiceConnection createServiceConnection() {
        return new BaseClientServiceConnection() {
            @Override
            public ISimClientTtsServer convertIBinderToService(IBinder service) {
                return ISimClientTtsServer.Stub.asInterface(service);
            }
        };
    }

    /**
     * Convenience method to tie in {@link #isPlaying(IsPlayingQueryCallback)} to a java call.
     *
     * @return non null {@link SimpleFuture} containing the result of calling
     *         {@link #isPlaying(IsPlayingQueryCallback)}.
     * @throws ServiceNotConnectedException - if the Service is not currently connected through
     *                                      {@link TtsPlayerClient}.
     */
    public Future<Boolean> isPlaying() throws ServiceNotConnectedException {
        // Checked first, so no query is sent and no future is returned while the service is
        // unbound.
        if (!isRealServiceConnected()) {
            throw new ServiceNotConnectedException();
        }

        final SimpleFuture<Boolean> future = new SimpleFuture<Boolean>();
        isPlaying(new IsPlayingQueryCallback() {
            @Override
            public void onError() {
                // get() then throws this ExecutionException, whose cause is a RemoteException.
                future.setResult(new ExecutionException(new RemoteException()));
            }

            @Override
            public void onResult(boolean isPlaying) {
                future.setResult(Boolean.valueOf(isPlaying));
            }
        });

        return future;
    }

    /**
     * Asynchronous query to see if the device is reporting it is playing a TTS.
     *
     * @param callback - used to get the result. Must not be null!
     */
    public void isPlaying(final IsPlayingQueryCallback callback) {
        if (callback == null) {
            Log.e(TAG, "Null callback, can not invoke");
            return;
        }

        try {
            getService().isPlaying(mAidlCreator.createBooleanCallback(callback, mHandler));
        } catch (RemoteException e) {
            Log.e(TAG, "Remote Exception querying isPlaying", e);
            // Errors follow the same threading as results: posted to the handler if one was given,
            // otherwise invoked on the calling thread.
            if (mHandler == null) {
                callback.onError();
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError();
                    }
                });
            }
        }
    }

    /**
     * Play the TTS speech data at the specified URI.
     *
     * @param ttsContent - The {@link TtsContent} to be played. Must not be null.
     * @param ttsEventListener - listener for speech completion callbacks, SUCCESS, FAIL, etc.
     * @param speechMarksListener - listener for any speech marks which occur during the playing
     *                            of a TTS.
     */
    public void playTts(
            final TtsContent ttsContent,
            final AbstractTtsEventListener ttsEventListener,
            final SpeechMarksListener speechMarksListener) {
        try {
            // Emitted before the service call, so the event is sent even when that call fails.
            DeviceEventEmitter.get().emitEventPrivate("playing_tts", 0,
                    ttsContent.getContentToken());
            getService().playTts(
                    ttsContent,
                    mAidlCreator.createTtsEventListener(ttsEventListener, mHandler),
                    mAidlCreator.createSpeechMarksListener(speechMarksListener));
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException calling play TTS", e);
            if (ttsEventListener != null) {
                // Captured at failure time, so a posted callback reports when the call failed, not
                // when the callback ran.
                final long now = System.currentTimeMillis();
                if (mHandler == null) {
                    ttsEventListener.onSpeechError(now, TtsErrorCode.GENERIC_ALLOW_RETRY);
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ttsEventListener.onSpeechError(
                                    now, TtsErrorCode.GENERIC_ALLOW_RETRY);
                        }
                    });
                }
            }
        }
    }

    /**
     * Asks the service to prepare a TTS for playing.
     *
     * @param ttsContent - the {@link TtsContent} to prepare.
     * @return The {@link PreparedTtsContent}, or null if the service could not be contacted.
     */
    public PreparedTtsContent prepare(final TtsContent ttsContent) {
        try {
            getService().prepare(ttsContent);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException calling prepare", e);
            return null;
        }
        // Built locally from the same content; a null return means only that the service call
        // threw.
        return new PreparedTtsContent(ttsContent);
    }

    /**
     * {@link Future} completed once by a result or an error.
     */
    public static class SimpleFuture<T> implements Future<T> {
        public static final long TIMEOUT_DAYS = 100L;
        private volatile boolean mCancelled;
        private ExecutionException mError;
        private T mValue;
        /**
         * Count of 1: whichever of setResult or cancel comes first releases every waiter, and
         * later calls never block.
         */
        private final CountDownLatch mLatch = new CountDownLatch(1);

        /**
         * Only TtsPlayerClient creates these futures.
         */
        private SimpleFuture() {}

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            boolean wasCancelled = mCancelled;
            long count = mLatch.getCount();
            if (wasCancelled || count == 0L) {
                return false;
            }
            mCancelled = true;
            mLatch.countDown();
            // True only if this call cancelled a future that had not completed yet.
            return true;
        }

        @Override
        public T get() throws InterruptedException, ExecutionException {
            try {
                // Waits up to 100 days and reports a timeout as a null result instead of throwing.
                return get(TIMEOUT_DAYS, TimeUnit.DAYS);
            } catch (TimeoutException e) {
                Log.e(TAG, "Timed out calling 'get()'");
                return null;
            }
        }

        @Override
        public boolean isCancelled() {
            return mCancelled;
        }

        @Override
        public boolean isDone() {
            return mLatch.getCount() == 0L;
        }

        public void setResult(T value) {
            mValue = value;
            mLatch.countDown();
        }

        @Override
        public T get(long timeout, TimeUnit unit)
                throws InterruptedException, ExecutionException, TimeoutException {
            // await() after countDown() gives a happens-before edge, so mValue and mError set
            // before countDown are visible here without volatile.
            if (!mLatch.await(timeout, unit)) {
                throw new TimeoutException("Timed out waiting for result");
            }
            // Cancellation is checked before the error and the value, so a cancelled future throws
            // even if a result also arrived.
            if (mCancelled) {
                throw new CancellationException("Task Cancelled");
            }
            if (mError != null) {
                throw mError;
            }
            return mValue;
        }

        public void setResult(ExecutionException error) {
            mError = error;
            mLatch.countDown();
        }
    }
}
