package amazon.speech.simclient.devicestate;

/**
 * Told each time the brand animation shown through
 * {@link DeviceStateClient#showBrandAnimation} changes state.
 */
public interface IBrandAnimationEventCallback {
    void onBrandAnimationStateUpdate(BrandAnimationStateUpdate update);
}
