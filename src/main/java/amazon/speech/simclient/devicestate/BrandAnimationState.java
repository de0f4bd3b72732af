package amazon.speech.simclient.devicestate;

/**
 * Represents the different kinds of brand animation states.
 *
 */
public enum BrandAnimationState {
    /**
     * The neutral state of a process for showing a brand animation has started.
     */
    STARTING,

    /**
     * The neutral state of a process for showing a brand animation has finished.
     */
    FINISHING(true),

    /**
     * A non-neutral state indicating the neutral state of a process for showing a brand animation
     * has finished prematurely.
     */
    INTERRUPTED(true);

    /**
     * True only for FINISHING and INTERRUPTED, after which no further update follows.
     */
    private final boolean mIsLastStateUpdate;

    /**
     * States declared without an argument, such as STARTING, are not last updates.
     */
    BrandAnimationState() {
        this(false);
    }

    BrandAnimationState(boolean isLastStateUpdate) {
        mIsLastStateUpdate = isLastStateUpdate;
    }

    /**
     * Whether this brand animation state update is the last one to be received.
     *
     * @return Whether this brand animations state update is the last one to be received.
     */
    public boolean isLastStateUpdate() {
        return mIsLastStateUpdate;
    }
}
