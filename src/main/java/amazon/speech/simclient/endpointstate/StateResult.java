/*
 * Enumerates outcomes of endpoint-state requests and maps result names back to constants, falling
 * back to UNKNOWN_ERROR.
 */
package amazon.speech.simclient.endpointstate;

import amazon.speech.util.DebugUtil;
import amazon.speech.util.Log;

/**
 * Enum of possible state results
 */
public enum StateResult {
    SUCCESS,
    ALEXA_DISCONNECTED,
    INTERNAL_ERROR,
    TIMEOUT,
    INVALID_EVENT,
    UNKNOWN_ERROR,
    NOT_SUPPORTED;

    private final static String TAG = DebugUtil.getTag(DebugUtil.Module.SIM, StateResult.class);

    /**
     * valueOf needs an exact, case-sensitive name, so "SUCCESS" gives SUCCESS while "success",
     * null or any unknown name throws, is logged and yields UNKNOWN_ERROR.
     */
    public static StateResult safeValueOf(String resultString) {
        StateResult stateResult = UNKNOWN_ERROR;
        try {
            stateResult = StateResult.valueOf(resultString);
        } catch (Exception e) {
            Log.e(TAG, "Exception converting to enum for result: " + resultString, e);
        }
        return stateResult;
    }
}
