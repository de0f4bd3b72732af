/*
 * Captures an extension, a key and a component state so that one of five RiveExtension steps runs
 * later through run(); the action code chooses the step, and each step receives the three captured
 * values as they were given.
 */
package com.amazon.apl.rive.extension;

/**
 * Runnable for RiveExtension retry/apply tasks.
 *
 * Action constants:
 *   0 = finishArtboardSwitch
 *   1 = bindAndPlayWhenCurrent
 *   2 = reloadIfCurrent
 *   3 = switchArtboardIfCurrent
 *   any other value = applyFitIfCurrent
 */
public final class RiveStateTask implements Runnable {

    public final int action;
    public final RiveExtension extension;
    public final String key;
    public final RiveComponentState state;

    public RiveStateTask(RiveExtension extension, String key, RiveComponentState state, int action) {
        this.action = action;
        this.extension = extension;
        this.key = key;
        this.state = state;
    }

    @Override
    public final void run() {
        // Codes 0 to 3 are matched exactly; any other value, including 4 or a negative number,
        // runs applyFitIfCurrent.
        switch (action) {
            case 0: RiveExtension.finishArtboardSwitch(extension, key, state); break;
            case 1: RiveExtension.bindAndPlayWhenCurrent(extension, key, state); break;
            case 2: RiveExtension.reloadIfCurrent(extension, key, state); break;
            case 3: RiveExtension.switchArtboardIfCurrent(extension, key, state); break;
            default: RiveExtension.applyFitIfCurrent(extension, key, state); break;
        }
    }
}
