package amazon.speech.simclient.devicestate;

/**
 * Callback interface for clients of the {@link DeviceStateClient#submitCloudTrafficAllowList}
 * and {@link DeviceStateClient#removeCloudTrafficAllowList} methods. Boolean is used as a result.
 */
public interface EventAndDirectiveExemptionCallback {
    /**
     * Method called when getting the result of the operation.
     *
     * @param result The outcome of the operation. If {@code result != CallbackResult.SUCCESS}
     *               the response is false.
     * @param response true if the operation was applied successfully.
     */
    void onResult(CallbackResult result, boolean response);
}
