package amazon.speech.simclient.directive;

import amazon.speech.simclient.common.InvocationStatus;
import amazon.speech.simclient.event.AVSEventResult;
import amazon.speech.simclient.event.EventResult;
import amazon.speech.simclient.event.IEventCallback;

import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.VisibleForTesting;

/**
 * ResponseEventUtils contains utility methods to support SimClient in sending response events.
 * This includes:
 *   * a method for sending a response event to a DirectiveClient with retries and exponential
 *     backoff.
 *   * methods for verifying arguments of methods and statuses returned by the directive client.
 *   * methods to translate Invocation Statuses and event results from the directive client.
 */
public class ResponseEventUtils {

    private static final String TAG = "SPCH-" + ResponseEventUtils.class.getSimpleName();

    /**
     * Backoff unit in ms. The first retry follows at once; after that the waits are 1000 ms, then
     * 2000 ms, then 4000 ms, doubling each time until the cap.
     */
    private static final int EXP_CONSTANT = 1000; // ms
    /**
     * Converts maxDurationSec to ms for the backoff cap. The product is computed as an int, so it
     * only fits while maxDurationSec is at most 2147483.
     */
    private static final int S_TO_MS = 1000;

    /**
     * Asynchronously sends a success, error or deferred request to Speechpal via the DirectiveClient,
     * with retries utilizing an exponential backoff with base 2, with a maximum time duration for
     * retries. Calls the given callback with the result of the last retry, or the first success
     * found in a retry.
     *
     * @param request the success, error or deferred request
     * @param directiveClient the directive client for communicating with speechpal
     * @param finalCallback the callback to be invoked for the last retry or on the first success
     * @param maxRetries the maximum numbers of retries to attempt
     * @param maxDurationSec the maximum duration in seconds to wait for each retry
     * @param handler the handler to post events to. Also determines the thread where this callback
     *                is called,
     * @throws IllegalArgumentException if request is not a valid request type, directiveClient is
     *                                  null, maxRetries or maxDurationSec is negative, or handler
     *                                  is null.
     */
    public static void sendEventWithCallbackAsync(final Object request,
                                                  final DirectiveClient directiveClient,
                                                  final IEventCallback finalCallback,
                                                  final int maxRetries,
                                                  final int maxDurationSec,
                                                  final Handler handler) {

        // Validation runs on the caller's thread, so bad arguments throw here rather than on the
        // handler. finalCallback is not checked and may be null, in which case results are
        // dropped.
        verifyArguments(request, directiveClient, maxRetries, maxDurationSec, handler);
        // The first send, and every retry scheduled after it, runs on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Wrap the IEventCallback to handle retry logic on retriable errors, and set the
                // retry number to 0.
                sendRetryCallback(request, directiveClient, finalCallback, 0, maxRetries,
                        maxDurationSec, handler);
            }
        });
    }

    /**
     * Sends the given request to the directive client for the DirectiveClient's selected endpoint.
     * @param request the success, error or deferred request
     * @param callback the IEventCallback to be run when the DirectiveClient's callback is invoked
     * @param directiveClient the directive client for communicating with SpeechPal
     * @return the invocation status of the call to the directive client
     */
    private static InvocationStatus sendForValidRequest(final Object request,
                                                        final IEventCallback callback,
                                                        final DirectiveClient directiveClient) {

        // Callers reach this only with a type already accepted by verifyArguments, so the final
        // else is not hit from sendEventWithCallbackAsync.
        if (request instanceof SuccessRequest) {
            Log.i(TAG, "Sending a successEvent");
            return directiveClient.sendSuccessEvent((SuccessRequest) request, callback);
        } else if (request instanceof ErrorRequest) {
            Log.i(TAG, "Sending an errorEvent");
            return directiveClient.sendErrorEvent((ErrorRequest) request, callback);
        } else if (request instanceof DeferredRequest) {
            Log.i(TAG, "Sending a deferredEvent");
            return directiveClient.sendDeferredEvent((DeferredRequest) request, callback);
        } else {
            throw new IllegalArgumentException("Given request is not a valid request type");
        }
    }

    /**
     * Sends the given request to the given directive client. sendRetryCallback triggers the first
     * retry event and after each retry event decides whether to trigger a new one or exit.
     */
    private static void sendRetryCallback(final Object request,
                                          final DirectiveClient directiveClient,
                                          final IEventCallback callback,
                                          final int retryNum,
                                          final int maxRetries,
                                          final int maxDurationSec,
                                          final Handler handler) {

        if (retryNum < 0) {
            throw new IllegalArgumentException("retryNum must be a non-negative value");
        }
        Log.i(TAG, String.format("On retry num %d for sending response event", retryNum));
        // The last allowed attempt goes straight to the final callback, so its result is delivered
        // whether it is retryable or not. With maxRetries 0 this is the first and only send.
        // Otherwise at most maxRetries + 1 sends happen.
        if (maxRetries == retryNum) {
            InvocationStatus status = sendForValidRequest(request, callback, directiveClient);
            verifyStatus(status, callback);
        } else {
            // Earlier attempts go through a wrapper that may schedule attempt retryNum + 1.
            RetryableIEventCallback retryCallback = new RetryableIEventCallback(callback, request,
                    directiveClient, retryNum, maxRetries, maxDurationSec, handler);
            InvocationStatus status = sendForValidRequest(request, retryCallback, directiveClient);
            // A non-SUCCESS status is reported through the wrapper's onResult. If the translated
            // result is retryable, another attempt is scheduled just as for a remote result.
            verifyStatus(status, retryCallback);
        }
    }

    /**
     * Utility to translate the given InvocationStatus into a readable format.
     * Throws IllegalArgumentException if the InvocationStatus is not REMOTE_EXCEPTION
     * or INVALID_INPUT.
     *
     * @param invocationStatus the InvocationStatus to translate
     * @return the callback result containing the EventResult and AVSEventResult
     */
    private static EventCallbackResult translateResult(InvocationStatus invocationStatus) {

        // SUCCESS never reaches here because verifyStatus filters it out first.
        if (InvocationStatus.REMOTE_EXCEPTION.equals(invocationStatus)) {
            return new EventCallbackResult(EventResult.INTERNAL_ERROR, AVSEventResult.INTERNAL_ERROR);
        } else if (InvocationStatus.INVALID_INPUT.equals(invocationStatus)) {
            return new EventCallbackResult(EventResult.INVALID_EVENT, AVSEventResult.BAD_REQUEST);
        } else {
            throw new IllegalArgumentException(SimClientUtils.concatThreeStrings("Status: ",
                        invocationStatus.name(), " is not supported"));
        }
    }

    /**
     * Verifies the given arguments to a retry call.
     *
     * @throws IllegalArgumentException if request is not a valid request type, directiveClient is
     *                                  null, maxRetries or maxDurationSec is negative, or handler
     *                                  is null.
     */
    private static void verifyArguments(final Object request,
                                final DirectiveClient directiveClient,
                                final int maxRetries,
                                final int maxDurationSec,
                                final Handler handler) {
        // A null request fails every instanceof check, so it is reported as an invalid type rather
        // than as a null argument.
        if (!((request instanceof SuccessRequest) || (request instanceof ErrorRequest) ||
                (request instanceof DeferredRequest))) {
            throw new IllegalArgumentException("Given request is not a valid request type");
        } else if (directiveClient == null) {
            throw new IllegalArgumentException("Given directiveClient cannot be null");
        } else if (handler == null) {
            throw new IllegalArgumentException("Given handler cannot be null");
        } else if (maxRetries < 0) {
            throw new IllegalArgumentException("maxRetries must be a non-negative value");
        } else if (maxDurationSec < 0) {
            throw new IllegalArgumentException("maxDurationSec must be a non-negative value");
        }
    }

    /**
     * Verifies that the given invocationStatus is SUCCESS; if not, translates the InvocationStatus
     * into an EventResult and invokes the given callback's onResult method with it.
     *
     * @param invocationStatus the status of the invocation of submitting an event to the directive
     *                         client
     * @param callback The callback to invoke if invocationStatus is not SUCCESS
     */
    private static void verifyStatus(InvocationStatus invocationStatus,
                                     IEventCallback callback) {
        // SUCCESS only means the send was accepted. The outcome arrives later through the
        // callback, so nothing is reported here.
        if (!InvocationStatus.SUCCESS.equals(invocationStatus)) {
            EventResult eventResult;
            AVSEventResult sendEventResult;
            try {
                EventCallbackResult callbackResult = translateResult(invocationStatus);
                eventResult = callbackResult.getEventResult();
                sendEventResult = callbackResult.getAVSEventResult();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Received invalid Invocation Status " + invocationStatus.name(), e);
                // Unrecognized statuses fall back to the same pair that INVALID_INPUT maps to.
                eventResult = EventResult.INVALID_EVENT;
                sendEventResult = AVSEventResult.BAD_REQUEST;
            }
            if (callback != null) {
                try {
                    callback.onResult(eventResult.name(), sendEventResult.name());
                } catch (RemoteException re) {
                    Log.e(TAG, "Received RemoteException while invoking onResult of callback", re);
                }
            }
        }
    }

    /**
     * EventCallbackResult is a tuple-like wrapper around an EventResult and its corresponding
     * AVSEventResult.
     */
    public static class EventCallbackResult {

        private final EventResult mEventResult;
        private final AVSEventResult mAVSEventResult;

        /**
         * Both values are required, so the getters never return null.
         */
        public EventCallbackResult(final EventResult eventResult,
                                   final AVSEventResult avsEventResult) {
            if (eventResult == null) {
                throw new IllegalArgumentException("eventResult cannot be null");
            } else if (avsEventResult == null) {
                throw new IllegalArgumentException("avsEventResult cannot be null");
            }
            mEventResult = eventResult;
            mAVSEventResult = avsEventResult;
        }

        public AVSEventResult getAVSEventResult() {
            return mAVSEventResult;
        }

        public EventResult getEventResult() {
            return mEventResult;
        }
    }

    /**
     * RetryableIEventCallback triggers sending a new response event when it receives
     * a retriable event.
     */
    @VisibleForTesting
    public static class RetryableIEventCallback extends IEventCallback.Stub {

        private final IEventCallback mCallback;
        private final Object mRequest;
        private final DirectiveClient mDirectiveClient;
        private final int mRetryNum;
        private final int mMaxRetries;
        private final int mMaxDurationSec;
        private final Handler mHandler;

        /**
         * Holds everything needed to rebuild the next attempt. retryNum is the attempt this
         * callback is attached to.
         */
        public RetryableIEventCallback(final IEventCallback callback,
                                       final Object request,
                                       final DirectiveClient directiveClient,
                                       int retryNum,
                                       int maxRetries,
                                       int maxDurationSec,
                                       Handler handler) {
            mCallback = callback;
            mRequest = request;
            mDirectiveClient = directiveClient;
            mRetryNum = retryNum;
            mMaxRetries = maxRetries;
            mMaxDurationSec = maxDurationSec;
            mHandler = handler;
        }

        @Override
        public void onResult(String eventResult,
                             String avsEventResult)
                throws RemoteException {

            // Routes into the same retry logic with no event id. The wrapped callback therefore
            // receives onResultWithEventId, not onResult.
            onResultWithEventId(eventResult, avsEventResult, null);
        }

        @Override
        public void onResultSuccessNoContent() throws RemoteException {
            // Success with no content is forwarded directly and is never retried.
            if (mCallback != null) {
                Log.i(TAG, "Received SUCCESS eventResult and AVSEventResult");
                mCallback.onResultSuccessNoContent();
            }
        }

        @Override
        public void onResultWithEventId(String eventResult,
                                        String avsEventResult,
                                        String eventId)
                throws RemoteException {

            Log.i(TAG, SimClientUtils.newStringBuilderFive("Received eventResult ", eventResult,
                        " and AVSEventResult ", avsEventResult, " with eventId ").append(eventId).toString());

            EventResult result;

            // A null or unrecognized result string is reported as INVALID_EVENT/BAD_REQUEST with
            // the same event id. It is not retried.
            try {
                result = EventResult.valueOf(eventResult);
            } catch (IllegalArgumentException | NullPointerException exception) {
                Log.e(TAG, "Invalid Event Result " + eventResult + " Received", exception);
                if (mCallback != null) {
                    mCallback.onResultWithEventId(EventResult.INVALID_EVENT.name(),
                            AVSEventResult.BAD_REQUEST.name(), eventId);
                }
                return;
            }

            // Retryable results are never forwarded from here. Only the last attempt, which uses
            // the original callback, delivers them.
            if (result.isRetryable()) {
                // After attempt 0 the retry is posted with no delay.
                long delay = 0;
                int retryNum = mRetryNum;

                if (retryNum > 0) {
                    // retryNum is the number of retries that have already been attempted, while
                    // mathematically we want to include the current attempt as the first point
                    // in the exponential, we decrement retryNum to avoid an extra doubling of
                    // the wait.
                    retryNum--;
                    // Example with maxDurationSec 3: mRetryNum 1 waits 1000 ms and 2 waits 2000
                    // ms. mRetryNum 3 waits min(4000, 3000) = 3000 ms. With maxDurationSec 0 every
                    // retry is immediate.
                    delay = (long) Math.min(Math.pow(2, retryNum) * EXP_CONSTANT,
                            mMaxDurationSec * S_TO_MS);
                }

                final Runnable retryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Passes the original callback, not this wrapper. Each attempt gets one
                        // fresh wrapper, so wrappers do not nest.
                        sendRetryCallback(mRequest, mDirectiveClient, mCallback,
                                mRetryNum + 1, mMaxRetries, mMaxDurationSec, mHandler);
                    }
                };
                mHandler.postDelayed(retryRunnable, delay);
            } else {
                if (mCallback != null) {
                    // Non-retryable results pass through with the received strings unchanged.
                    mCallback.onResultWithEventId(eventResult, avsEventResult, eventId);
                }
            }
        }
    }
}
